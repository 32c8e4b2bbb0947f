/*
 * Downloads every route for one import source and turns each route into a TransitStopRouteHint for
 * the caching base class. getAllIdentifiers, which the base class overrides into, submits the
 * request. processServerResponse takes the JSON array and converts it on a background thread in
 * StopRouteHintFetchTask. The task hands the hints to OnDidFetchSummaries, or reports a generic
 * failure when there are none.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.google.gson.JsonSyntaxException;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.lanraren.buschecker.providers.CachingRouteSummariesFetcher;

import java.util.ArrayList;

import org.json.JSONArray;

public class FATTransitStopRouteHintWebFetcher extends CachingRouteSummariesFetcher {
    static final String LOG_TAG = FATTransitStopRouteHintWebFetcher.class.getSimpleName();

    boolean cancelled = false;
    private String agencyID;

    /**
     * The cache ID serves two purposes: it keys the base class cache and is sent as the
     * importSource of the request.
     */
    public FATTransitStopRouteHintWebFetcher(String cacheID, Context context, int cacheTimeoutSeconds) {
        super(context, true, cacheTimeoutSeconds, cacheID);
        agencyID = cacheID;
    }

    @Override
    public void Cancel() {
        cancelled = true;
    }

    @Override
    protected void getAllIdentifiers() {
        // Asks for all routes at once, with no location or line filter, so the reply can be large.
        FATRequestV2 request = new FATRequestV2("static/routes/info/all");
        request.addKey("importSource", agencyID);
        FATClientV2 client = new FATClientV2(context);
        client.submitRequest(request, new TransitStopRouteHintResponseHandler(this));
    }

    void processServerResponse(JSONArray responseBody) {
        // Parsing runs off the main thread; a fresh task is needed because each AsyncTask executes
        // once.
        new StopRouteHintFetchTask().execute(responseBody);
    }

    private class StopRouteHintFetchTask extends AsyncTask<JSONArray, Void, ArrayList<TransitStopRouteHint>> {
        @Override
        protected ArrayList<TransitStopRouteHint> doInBackground(JSONArray... params) {
            ArrayList<TransitStopRouteHint> identifiers = null;

            try {
                ArrayList<TransitRouteInfo> transitRouteInfos = FATTransitRouteInfoParser.parse(params[0]);
                // A null or empty parse result becomes null, so an import source with no routes is
                // reported as a failure, not as an empty success.
                if (transitRouteInfos != null && transitRouteInfos.size() > 0) {
                    // Sized to the route count, with exactly one hint per route, in the order the
                    // server returned them.
                    identifiers = new ArrayList<>(transitRouteInfos.size());
                    for (TransitRouteInfo routeInfo : transitRouteInfos) {
                        TransitStopRouteHint routeHint = new TransitStopRouteHint(routeInfo);
                        identifiers.add(routeHint);
                    }

                } else {
                    identifiers = null;
                }

            } catch (JsonSyntaxException ex) {
                if (Flags.enabled)
                    Log.e(LOG_TAG, "Failed to deserialize BusRouteIdentifiers " + ex.toString());
            }

            return identifiers;
        }

        @Override
        protected void onPostExecute(ArrayList<TransitStopRouteHint> result) {
            if (result != null) {
                // The second argument is always true here; its meaning is defined by the base
                // class.
                OnDidFetchSummaries(result, true);
            } else {
                OnDidFail(MyApplication.AppConfig.getContext().getResources().getString(StringResources.svr_unexpected));
            }
        }
    }

}
