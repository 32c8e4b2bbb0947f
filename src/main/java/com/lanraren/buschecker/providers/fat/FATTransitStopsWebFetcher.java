/*
 * Fetches transit stops from the FAT V2 service and reports them through the StopsWebFetcher
 * callbacks. getStopsInRect sends no request. processServerResponse parses a stop array on a
 * background thread with FatTransitStopsParser. The result is then either passed to
 * OnDidFetchStops or reported as a generic failure, unless Cancel was called in the meantime.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.device.Flags;
import app.map.MapRect;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.StopsWebFetcher;

import java.util.ArrayList;

import org.json.JSONArray;

public class FATTransitStopsWebFetcher extends StopsWebFetcher {
    private Context context;
    private boolean cancelled;
    private static final String LOG_TAG = FATTransitStopsWebFetcher.class.getSimpleName();

    public FATTransitStopsWebFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void Cancel() {
        cancelled = true;
    }

    @Override
    public void getStopsInRect(MapRect rect) {
        if (Flags.enabled) Log.i(LOG_TAG, "GetStopsInRect: (FAT): getting http json");

        // Resets the flag that Cancel sets, so a later request is not suppressed by an earlier
        // cancel.
        cancelled = false;

        FATRequestV2 request = new FATRequestV2("static/stops");
        rect.getMinLatitude();
        // Reading stops by rectangle is not supported; this always throws
        throw null;
    }

    /* package */ void processServerResponse(JSONArray responseBody) {
        // Each call starts a new AsyncTask, since a task instance can execute only once.
        new StopsFetchTask().execute(responseBody);
    }

    private class StopsFetchTask extends AsyncTask<JSONArray, Void, ArrayList<TransitStop>> {
        @Override
        protected ArrayList<TransitStop> doInBackground(JSONArray... params) {
            // Returns null for a null array or a reply Gson cannot parse, and onPostExecute treats
            // both cases the same way.
            return FatTransitStopsParser.parseToTransitStops(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<TransitStop> stops) {
            // A cancel that arrives while parsing is still running drops the result without any
            // callback.
            if (cancelled) return;

            if (stops == null) {
                OnDidFail(MyApplication.AppConfig.getContext().getResources().getString(StringResources.svr_unexpected));
            } else {
                if (Flags.enabled)
                    Log.i(LOG_TAG, "Process new bus stops from web...");
                OnDidFetchStops(stops);
            }
        }
    }
}
