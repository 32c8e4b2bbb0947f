/*
 * Asks the FAT V2 service for detailed route information about one line name near a given point,
 * then delivers the parsed list through the base fetcher's callbacks. getBusRouteSummary builds
 * and submits the request. processServerResponseV2 takes the returned JSON array and parses it
 * with Gson on a background thread in RouteInfoFetchTask. When the task finishes it either reports
 * a generic server failure or filters and notifies the routes. The shared cancelled flag is
 * cleared by each new request and set by Cancel, and it suppresses that final callback.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.google.gson.JsonSyntaxException;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.providers.BusRouteSummaryWebFetcher;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class FATTransitRouteInfoWebFetcher extends BusRouteSummaryWebFetcher {
    /**
     * Read once from string resources in the constructor, so a change to the resource takes effect
     * only for a new fetcher instance.
     */
    private String agencyImportSource;
    Context context;
    boolean cancelled;
    static final String LOG_TAG = FATTransitRouteInfoWebFetcher.class.getSimpleName();
    private String agencyRegion;

    public FATTransitRouteInfoWebFetcher(Context ctx) {
        context = ctx;

        agencyRegion = context.getString(StringResources.prodOptions_routeInfoFetcher_agencyRegion);
        agencyImportSource = context.getString(StringResources.prodOptions_routeInfoFetcher_agencyImportSource);
    }

    @Override
    public void Cancel() {
        // Only raises a flag: a request already submitted still runs, and its result is dropped
        // when RouteInfoFetchTask completes.
        cancelled = true;
    }

    @Override
    public void getBusRouteSummary(Location centre, String lineName, String operator) {
        if (Flags.enabled) Log.i(LOG_TAG, "GetStopsInRect: (FAT): getting http json");

        // Clears any earlier Cancel so this new request can deliver its result; without it, one
        // Cancel would silence every later fetch on this instance.
        cancelled = false;

        FATRequestV2 request = new FATRequestV2("static/routes/info/lineName");
        request.addKey("linename", lineName);
        request.addKey("exactMatch", "true");
        request.addKey("lat", String.valueOf(centre.getLatitude()));
        request.addKey("lng", String.valueOf(centre.getLongitude()));

        request.addKey("detailed", "1"); // get full info now

        // An empty or null resource string leaves the key out entirely rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(agencyImportSource))
            request.addKey("importSource", agencyImportSource);

        if (!TextUtils.isEmpty(agencyRegion))
            request.addKey("agencyRegion", agencyRegion);

        FATClientV2 client = new FATClientV2(context);
        client.submitRequest(request, new TransitRouteInfoResponseHandler(this));
    }

    /**
     * Runs the parse on a new AsyncTask because an AsyncTask instance can execute only once.
     */
    void processServerResponseV2(JSONArray json) {
        new RouteInfoFetchTask().execute(json);
    }

    class RouteInfoFetchTask extends AsyncTask<JSONArray, Void, List<TransitRouteInfo>> {
        private RouteInfoFetchTask() {
        }

        @Override
        protected List<TransitRouteInfo> doInBackground(JSONArray... jsons) {
            List<TransitRouteInfo> summaries = null;

            JSONArray json = jsons[0];

            // A null array is treated like a parse failure, and onPostExecute reports it as an
            // unexpected server reply.
            if (json == null) {
                summaries = null;
            } else {
                Gson gson;

                gson = new Gson();

                Type routeInfoListType = new TransitRouteInfoListTypeToken(this).getType();

                try {
                    // Gson maps the whole array into a list of TransitRouteInfo; an empty array
                    // gives an empty list, which is passed on as a success rather than a failure.
                    summaries = gson.fromJson(json.toString(), routeInfoListType);
                } catch (JsonSyntaxException e) {
                    summaries = null;
                } catch (Exception e) {
                    // Any other parse failure is treated as no result
                    if (Flags.enabled) Log.e(LOG_TAG, "WTF?");
                    summaries = null;
                }
            }

            return summaries;
        }

        @Override
        protected void onPostExecute(List<TransitRouteInfo> summaries) {
            // Runs on the main thread, after any Cancel issued while parsing was under way, so a
            // cancelled request produces neither success nor failure.
            if (cancelled) return;

            if (summaries == null) {
                // Uses the application-wide context rather than the stored one to look up the
                // generic message.
                OnDidFail(MyApplication.AppConfig.getContext().getResources().getString(StringResources.svr_unexpected));
            } else {
                if (Flags.enabled) {
                    Log.i(LOG_TAG, "API V2 - Retrieved " + summaries.size() + " route summaries from web...");
                }
                FilterThenNotifyDidFetchItems(summaries);
            }
        }
    }
}
