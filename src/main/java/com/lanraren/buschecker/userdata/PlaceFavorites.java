/*
 * Static helpers that keep favourite places in the app's content provider. Each favourite has a
 * row in the Favourite table, holding primary_code, an optional nickname and display_order. That
 * row links by primary code to a row in the Stop table. Reads go through the FavouriteStop URI,
 * whose queries use columns from both tables. Places the user adds by hand are also stored as Stop
 * rows flagged userDefFave = 1, and the removal methods delete only such flagged Stop rows. The
 * code "HOME_PRIMARY_CODE" is protected from removal by removeFavourite and
 * clearStopsApartFromHome. Batch failures are logged, not thrown.
 */
package com.lanraren.buschecker.userdata;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.device.AppUtils;
import app.device.Flags;

import com.lanraren.buschecker.content.PlacePointQueries;
import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlaceFavorites
{
    private static final String TAG = "c";

    /**
     * A null or empty list does nothing. Otherwise each place's display_order is its position in
     * the list, so [A,B,C] is inserted with orders 0, 1 and 2.
     */
    public static void saveFavouriteOrder(Context context, List<PlacePoint> list)
    {
        if(list != null && list.size() != 0)
        {
            // Insert the list into the DB, keeping its order
            ContentValues[] listValues = new ContentValues[list.size()];

            int listValuesIdx = 0;
            for(PlacePoint placePoint : list)
            {
                ContentValues values = new ContentValues(2);
                values.put("primary_code", placePoint.primaryCode);
                values.put("display_order", Integer.valueOf(listValuesIdx));

                // The index is read before being incremented, so it serves both as display_order
                // and as the array slot.
                listValues[listValuesIdx++] = values;
            }

            context.getContentResolver().bulkInsert(TransitContract.Favourite.CONTENT_URI, listValues);
        }
    }

    /**
     * Returns the new state: true when the place has just become a favourite, false when it has
     * just been removed.
     */
    public static boolean toggleFavourite(Context context, PlacePoint placePoint)
    {
        boolean isFavourite = isFavourite(context, placePoint.primaryCode);

        if(isFavourite)
        {
            removeFavourite(context, placePoint.primaryCode);
        }
        else
        {
            // A stored stop only needs a favourite record; otherwise the stop is stored as well
            if(PlacePointQueries.stopExists(context, placePoint.primaryCode))
            {
                addFavouriteCode(context, placePoint.primaryCode);
            }
            else
            {
                // Passing placeTop as true only matters for a home place, which insertFavourite
                // then puts first.
                insertFavourite(context, placePoint, true);
            }

        }

        return !isFavourite;
    }

    /**
     * True when at least one Favourite row has the code. A null code is sent as the literal text
     * "null" by String.valueOf.
     */
    public static boolean isFavourite(Context context, String primaryCode)
    {
        ContentResolver cr = context.getContentResolver();
        Uri uri = TransitContract.Favourite.CONTENT_URI;

        String selection = "favourite.primary_code = ?";

        Cursor cursor = cr.query(uri, new String[] {
                        "favourite._id"},
                selection, new String[] {String.valueOf(primaryCode)}, null);

        boolean isFavourite = false;

        if (cursor != null)
        {
            isFavourite = cursor.moveToFirst();			// assume there is only 1
            cursor.close();

        }

        return isFavourite;
    }

    public static void removeFavourite(Context context, String primaryCode)
    {
        // Ignore the home stop - that's removed separately
        if("HOME_PRIMARY_CODE".equals(primaryCode)) return;

        // Delete Favourite and Stop record in a batch
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(2);

        // Delete Favourite record
        ContentProviderOperation delFavouriteOp = ContentProviderOperation
                .newDelete(TransitContract.Favourite.CONTENT_URI)
                .withSelection("favourite.primary_code = ?", new String[] {String.valueOf(primaryCode)})
                .build();

        // Both deletions go in one batch, so they are applied together through applyBatch.
        ops.add(delFavouriteOp);

        // Delete Stop record
        ContentProviderOperation delStopOp = ContentProviderOperation
                .newDelete(TransitContract.Stop.CONTENT_URI)
                .withSelection(
                        "transit_stop.userDefFave = 1 AND "
                        + "transit_stop.primaryCode = ?", new String[] {String.valueOf(primaryCode)})
                .build();

        ops.add(delStopOp);

        // Apply batch
        try
        {
            // Any exception is swallowed and only logged when Flags.enabled, so callers get no
            // signal of failure.
            context.getContentResolver().applyBatch(TransitContract.AUTHORITY, ops);

        }catch(Exception ex)
        {
            if(Flags.enabled) Log.e(TAG, "Failed to removeFavourite " + primaryCode, ex);
        }
    }

    /**
     * Returns the primary codes of FavouriteStop rows whose userDefFave is 0, in the provider's
     * default order. The result is never null: an empty list is returned when the context or
     * cursor is null or there are no rows.
     */
    public static List<String> getUserFavouriteCodes(Context context)
    {
        List<String> list = null;

        if(context != null)
        {
            Uri uri = TransitContract.FavouriteStop.CONTENT_URI;
            String[] projection = {"primaryCode"};
            String selection = "userDefFave = 0";
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);

            if(cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    list = new ArrayList<>(10);
                    do
                    {
                        String code = cursor.getString(0);
                        list.add(code);	// read fave code

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

        if(list == null) list = new ArrayList<>(0);
        return list;
    }

    public static PlacePoint getFavourite(Context context, String primaryCode)
    {
        PlacePoint placePoint = null;

        if(!TextUtils.isEmpty(primaryCode))
        {
            Uri uri = TransitContract.FavouriteStop.CONTENT_URI;
            String selection = "favourite.primary_code = ?";
            // A null projection asks for every column, and only the first matching row is mapped.
            Cursor cursor = context.getContentResolver().query(uri, null, selection, new String[] {primaryCode}, null);

            if(cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    placePoint = PlacePointMapper.readPlacePoint(cursor, null);
                }

                cursor.close();
            }
        }

        return placePoint;
    }

    public static void addFavouriteCode(Context context, String primaryCode)
    {
        // Stores a favourite with no nickname.
        PlaceFavorites.addFavouriteWithNickname(context, primaryCode, null);
    }

    public static void addFavouriteWithNickname(Context context, String primaryCode, String nickname)
    {
        ContentValues values = new ContentValues(2);
        values.put("primary_code", primaryCode);

        // A null or empty nickname is left out of the row instead of being stored.
        if(!TextUtils.isEmpty(nickname)) values.put("nickname", nickname);

        context.getContentResolver().insert(TransitContract.Favourite.CONTENT_URI, values);

        if(Flags.enabled) Log.d(TAG, "Inserted favorite with primaryCode " + primaryCode);
    }


    /**
     * Sets isUserDefinedFavorite on the caller's own PlacePoint object before storing it. A null
     * place or empty primary code stores nothing.
     */
    public static void addUserFavourite(Context context, PlacePoint placePoint, boolean placeTop)
    {
        if(placePoint != null)
        {
            if(TextUtils.isEmpty(placePoint.primaryCode))
            {
                if(Flags.enabled) Log.w(TAG, "Failed to add User Favorite - incorrect primaryCode " + placePoint.toString());

            }else
            {
                placePoint.isUserDefinedFavorite = true;
                insertFavourite(context, placePoint, placeTop);
            }
        }
    }
    /**
     * Only rows passing buildFavouriteWhereClause are read, sorted by display_order, so the list
     * follows the order saved by saveFavouriteOrder.
     */
    public static List<TransitStop> getFavouriteStops(Context context)
    {
        List<TransitStop> list = new ArrayList<>();

        if(context != null)
        {
            Uri uri = TransitContract.FavouriteStop.CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(
                    uri, null, buildFavouriteWhereClause(), null,
                    "display_order ASC");

            if (cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    // Column positions are looked up once per cursor and reused for every row.
                    PlacePointMapper.ColumnIndexes cols = PlacePointMapper.columnIndexesOf(cursor);
                    do
                    {
                        // Get top stop from cursor
                        TransitStop favourite = AppUtils.cast(PlacePointMapper.readPlacePoint(cursor, cols), TransitStop.class);

                        // Rows for which the cast to TransitStop yields null are skipped.
                        if(favourite != null)
                        {
                            list.add(favourite);
                        }
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

        return list;
    }

    /**
     * Like saveFavouriteOrder but stores code and nickname instead of display_order. A null
     * nickname is put as a null value.
     */
    public static void saveFavourites(Context context, Collection<PlacePoint> list)
    {
        if(list != null && list.size() != 0)
        {
            // Insert the list into the DB
            ContentValues[] listValues = new ContentValues[list.size()];

            int listValuesIdx = 0;
            for(PlacePoint placePoint : list)
            {
                ContentValues values = new ContentValues(2);
                values.put("primary_code", placePoint.primaryCode);
                values.put("nickname", placePoint.nickname);

                listValues[listValuesIdx++] = values;
            }

            context.getContentResolver().bulkInsert(TransitContract.Favourite.CONTENT_URI, listValues);
        }
    }

    /**
     * No selection is applied, so this includes rows of every userDefFave value, ordered by
     * display_order. It never returns null.
     */
    public static List<PlacePoint> getAllFavourites(Context context)
    {
        List<PlacePoint> favourites = null;

        if(context != null)
        {
            Uri uri = TransitContract.FavouriteStop.CONTENT_URI;

            Cursor cursor = context.getContentResolver().query(
                    uri, null, null, null, "display_order ASC");

            if(cursor != null)
            {
                favourites = PlacePointMapper.readPlacePoints(cursor);

                cursor.close();
            }
        }

        return (favourites == null) ? new ArrayList<PlacePoint>(0) : favourites;
    }

    /**
     * Deletes every Favourite row except home, and every user-defined Stop row except home. For
     * example, the first selection becomes primary_code != 'HOME_PRIMARY_CODE'.
     */
    public static void clearStopsApartFromHome(Context context)
    {
        // Delete Favourite and Stop record in a batch
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(2);

        // Delete Favourite record
        ops.add(
        	ContentProviderOperation
                    .newDelete(TransitContract.Favourite.CONTENT_URI)
                    .withSelection(String.format("%s != '%s'",
                            "primary_code",
                            "HOME_PRIMARY_CODE"), null)
                    .build());

        // Delete Stop record
        ops.add(
            ContentProviderOperation
                    .newDelete(TransitContract.Stop.CONTENT_URI)
                    .withSelection(String.format("%s = 1 AND %s != '%s'",
                            "userDefFave",
                            "primaryCode",
                            "HOME_PRIMARY_CODE"), null)
                    .build());

        // Apply batch
        try
        {
            // Only the two exceptions applyBatch declares are caught here, unlike removeFavourite,
            // which catches any Exception.
            context.getContentResolver().applyBatch(TransitContract.AUTHORITY, ops);

        } catch(RemoteException | OperationApplicationException ex)
        {
            if(Flags.enabled) Log.e(TAG, "Failed to clearStopsApartFromHome", ex);
        }

    }

    /**
     * Adds a user favourite without moving it to the top.
     */
    public static void addPlaceFavourite(Context context, PlacePoint point)
    {
        addUserFavourite(context, point, false);
    }

    /**
     * Always inserts the Stop row first. It then updates the nickname of an existing Favourite
     * row, which keeps that row's display_order, or inserts a new Favourite row. A new home place
     * with placeTop gets display_order 0.
     */
    public static void insertFavourite(Context context, PlacePoint placePoint, boolean placeTop)
    {
        if(placePoint != null)
        {
            if(TextUtils.isEmpty(placePoint.primaryCode))
            {
                if(Flags.enabled) Log.w(TAG, "Failed to add User Favorite - incorrect primaryCode " + placePoint.toString());

            }else
            {
                ContentValues values = PlacePointMapper.toContentValues(placePoint);

                ContentResolver cr = context.getContentResolver();
                cr.insert(TransitContract.Stop.CONTENT_URI, values);

                String nickname = placePoint.getNickname();
                // The primary code is read back from the mapped values, so the Favourite row uses
                // exactly the code written to the Stop row.
                String primaryCode = values.getAsString("primaryCode");

                ContentValues favouriteValues = new ContentValues();
                favouriteValues.put("primary_code", primaryCode);

                if(!TextUtils.isEmpty(nickname))
                {
                    favouriteValues.put("nickname", nickname);
                }
                // Checked after the Stop insert, so it reflects only whether a Favourite row
                // already existed.
                boolean isFavourite = isFavourite(context, primaryCode);

                if(isFavourite)
                {
                    // Existing favourite: update its record
                    String selection = "favourite.primary_code = ?";
                    context.getContentResolver()
                            .update(TransitContract.Favourite.CONTENT_URI, favouriteValues, selection,
                                    new String[] {String.valueOf(primaryCode)});


                }else
                {
                    // Create new favourite
                    if(placePoint.isHome() && placeTop) favouriteValues.put("display_order", Long.valueOf(0L));
                    context.getContentResolver().insert(TransitContract.Favourite.CONTENT_URI, favouriteValues);
                }
            }
        }
    }

    /**
     * With no initialised settings or an empty CSV, the result is just "userDefFave = 0". With a
     * CSV of 1,3 it becomes "userDefFave = 0 AND (stopMode IN (1,3) OR hasResourceStatus = 1)".
     * The CSV is inserted into the SQL as given.
     */
    protected static String buildFavouriteWhereClause()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("userDefFave").append(" = 0");

        // Restrict to the allowed stop modes, keeping stops that have a resource status
        RemoteSettings rs = RemoteSettings.getInstance();
        if(rs.isInitialised())
        {
            String allowedTypesCSV = rs.getSettings().getAllowedStopModes();
            if(!TextUtils.isEmpty(allowedTypesCSV))
            {
                sb.append(" AND (")
                        .append("stopMode").append(" IN (").append(allowedTypesCSV).append(") OR ")
                        .append("hasResourceStatus").append(" = 1")
                        .append(")");
            }
        }

        return sb.toString();
    }

}
