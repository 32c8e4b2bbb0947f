/*
 * Refreshes a list of favourite stop descriptors by asking the server for the full stop records of
 * their primary codes and then writing the matched records into the content provider. refresh
 * joins the codes into one request and submits it through the client with a StopsResponseHandler.
 * On success, the handler calls back into onStopsReceived, which starts a background task. That
 * task parses the JSON, pairs each descriptor with the server stop of the same primary code,
 * copies the descriptor's nickname onto it and inserts it. The callback gets onSuccess only when
 * parsing and every insert complete; a null or empty input list reports success at once with no
 * request.
 */
package com.lanraren.buschecker.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.internal.StopDescriptor;
import com.lanraren.buschecker.providers.fat.FATClientV2;
import com.lanraren.buschecker.providers.fat.FATRequestV2;
import com.lanraren.buschecker.providers.fat.FatTransitStopsParser;

import app.collect.IterableUtils;
import app.device.Flags;
import app.res.StringResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FavouriteStopsRefresher {

    private static final String TAG = "y";

    private Context context;

    public FavouriteStopsRefresher(Context context) {
        this.context = context;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Puts the separator only between codes, so codes A, B, C with "," give "A,B,C", and an empty
     * list gives "".
     */
    private static String joinPrimaryCodes(String commaSeparator, List<StopDescriptor> stopsToRefresh) {
        StringBuilder primaryCodes = new StringBuilder();
        for (StopDescriptor s : stopsToRefresh) {
            if (primaryCodes.length()>0) {
                primaryCodes.append(commaSeparator);
            }
            primaryCodes.append(s.getPrimaryCode());
        }
        return primaryCodes.toString();
    }

    public void refresh(List<StopDescriptor> stops, RefreshCallback callback) {
        // A null or empty list ends here: onSuccess is called synchronously and nothing is sent.
        if ((stops == null) || (stops.size() == 0)) {
            callback.onSuccess();
        } else {
            if (Flags.enabled) {
                Log.i(TAG, "Refresher: getting " + stops.size() + " full TransitStop object(s)");
            }
            FATRequestV2 request = new FATRequestV2("static/stops");
            String primaryCodes = joinPrimaryCodes(",", stops);
            request.addKey("stopIDs", primaryCodes);
            FATClientV2<JSONArray> client = new FATClientV2<>(context);
            client.submitRequest(request, new StopsResponseHandler(this, callback, stops));
        }
    }

    void onStopsReceived(JSONArray response, RefreshCallback callback, List<StopDescriptor> stops) {
        new UpdateFavouritesTask(callback, stops).execute(response);
    }

    /**
     * Runs the parsing and the database writes off the UI thread, then reports the outcome through
     * onPostExecute on the UI thread.
     */
    private class UpdateFavouritesTask extends AsyncTask<JSONArray, Void, Boolean> {

        final RefreshCallback callback;
        final List<StopDescriptor> stops;

        public UpdateFavouritesTask(RefreshCallback callback, List<StopDescriptor> stops) {
            this.callback = callback;
            this.stops = stops;
        }

        @Override
        protected Boolean doInBackground(JSONArray... data) {
            // Stays null when no array arrived or the parser returned null; onPostExecute treats
            // null the same as false.
            Boolean success = null;
            JSONArray stopsData = data[0];
            if (stopsData != null) {
                List<TransitStop> stopsFromJson = FatTransitStopsParser.parseToTransitStops(stopsData);
                if (stopsFromJson != null) {
                    if (Flags.enabled) {
                        Log.i(getTag(), "Got " + stopsFromJson.size() + " full TransitStop objects from server, updating favourites...");
                    }
                    success = updateFavourites(stopsFromJson, stops);
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Both null and false end in onError with the unexpected-server-response string.
            if ((success != null) && success) {
                callback.onSuccess();
            } else {
                callback.onError(context.getResources().getString(StringResources.svr_unexpected));
            }
        }

    }

    /**
     * For each descriptor, a linear search takes the first server stop with an equal primary code;
     * descriptors with no match are dropped without error. Inserts start only after all matching
     * is done. Any exception, including one thrown by an insert, makes the result false, but rows
     * already inserted remain. Example: descriptors X and Y with a server reply holding only Y
     * inserts Y and returns true.
     */
    boolean updateFavourites(List<TransitStop> stopsFromServer, List<StopDescriptor> stopsToRefresh) {
        boolean success = false;
        try {
            List<TransitStop> updatedStops = new ArrayList<>(stopsToRefresh.size());
            for (StopDescriptor descriptor : stopsToRefresh) {
                int at = IterableUtils.indexOf(stopsFromServer, new StopCodeMatcher(this, descriptor));
                if (-1 != at) {
                    TransitStop updatedStop = stopsFromServer.get(at);
                    // The stored row keeps the user's nickname from the descriptor, replacing
                    // whatever the server object held.
                    updatedStop.nickname = descriptor.getNickname();
                    updatedStops.add(updatedStop);
                }
            }
            for (PlacePoint stop : updatedStops) {
                ContentValues values = PlacePointMapper.toContentValues(stop);
                context.getContentResolver().insert(TransitContract.Stop.CONTENT_URI, values);
            }
            success = true;
        } catch (Exception e) {
            if (Flags.enabled) {
                Log.e(TAG, "Failed to refresh favorite stops " + e.toString());
            }
        }
        return success;
    }
}
