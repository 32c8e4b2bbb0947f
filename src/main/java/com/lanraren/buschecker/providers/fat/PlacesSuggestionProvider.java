/*
 * Serves search suggestions to the platform search framework as a read-only ContentProvider. query
 * accepts only the suggestion URI, reads the typed text from its last path segment, and looks up
 * places near the map location. Each place becomes one row of a MatrixCursor whose columns are
 * SEARCH_SUGGEST_COLUMNS. Insert, update and delete always throw.
 */
package com.lanraren.buschecker.providers.fat;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.google.gson.Gson;

import java.util.List;

public class PlacesSuggestionProvider extends ContentProvider {

    /**
     * Must match the authority declared for this provider, or the UriMatcher entries below will
     * never match incoming URIs.
     */
    public static final String AUTHORITY = MyApplication.PACKAGE_NAME + ".search_suggestion_provider";
    /**
     * The order of these columns is the order of the values that populateCursorUsingPlaces writes
     * in each addRow call; changing one requires changing the other.
     */
    public static final String[] SEARCH_SUGGEST_COLUMNS = new String[]{"_id", SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};
    private static final int SEARCH_SUGGEST = 1;
    private static final String LOG_TAG = PlacesSuggestionProvider.class.getSimpleName();

    /**
     * With a minimum of 1, only an empty filter string is rejected by this check.
     */
    private static final int mMinSearchChars = 1;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Both the bare suggestion path and the path followed by the typed text map to the same
        // code.
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds one row per place. The second column carries primaryCode, and the last carries the
     * place serialized as JSON with the polymorphic Gson.
     */
    void populateCursorUsingPlaces(MatrixCursor cursor, List<PlacePoint> places) {

        Gson gson = PlacePoint.getPolymorphicGson();

        for (PlacePoint place : places) {
            int icon = place.placePointType.getResourceIdentifier(getContext());

            // Every row gets the same _id of 1; nothing in this provider relies on the IDs being
            // distinct.
            Integer id = 1;

            String localityName = "";
            if (!TextUtils.isEmpty(place.localityName)) {
                localityName += place.localityName;
            }
            // The distance is added only when it is positive. For example, locality "Leeds" with
            // distance 3 gives "Leeds, 3km", no locality with distance 3 gives "3km", and distance
            // 0 leaves only the locality.
            if (place.mDistance > 0) {
                if (!TextUtils.isEmpty(localityName)) {
                    localityName += ", ";
                }
                localityName += Integer.toString(place.mDistance) + "km";
            }

            // The serialized place is passed to the handling intent as extra data
            cursor.addRow(new String[]{id.toString(), place.primaryCode, place.name, localityName, Integer.toString(icon), gson.toJson(place, PlacePoint.class)});
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        if (Flags.enabled) Log.d(LOG_TAG, "query = " + uri);

        switch (uriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                if (Flags.enabled)
                    Log.d(LOG_TAG, "Search suggestions requested.");

                // The 3 is only the initial capacity of the cursor; rows beyond it still fit.
                MatrixCursor cursor = new MatrixCursor(SEARCH_SUGGEST_COLUMNS, 3);
                // For the bare suggestion path the last segment is the path name itself, and the
                // next check returns an empty cursor for that case.
                String filter = uri.getLastPathSegment().toLowerCase();

                if (filter.length() < mMinSearchChars) return cursor;
                if (filter.equalsIgnoreCase(SearchManager.SUGGEST_URI_PATH_QUERY)) return cursor;

                FATPlaceSyncFetcher placeSearch = new FATPlaceSyncFetcher();

                // Searches around the location that LocationTracker reports for the map, not the
                // device position.
                Location location = LocationTracker.getInstance().getLocation(LocationTracker.LocationSource.MapLocation);

                List<PlacePoint> places = placeSearch.getPlaces(filter, location, 5);

                // A null result yields an empty cursor rather than an error.
                if (places != null)
                    populateCursorUsingPlaces(cursor, places);

                return cursor;

            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        return true;
    }
}
