/*
 * Fetches a realtime stop board for one stop from the v2 API. getArrivalsForStop builds the
 * rti/stopboard request and submits it with a handler bound to this fetcher and the stop.
 * processServerResponse starts a background task that parses the JSON and post-processes it for
 * that stop. The base class then receives either the StopBoardResponse or a failure message.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.ArrivalsWebFetcher;

import org.json.JSONObject;

public class FATTransitArrivalsAPI2WebFetcher extends ArrivalsWebFetcher {
    Context context;
    boolean cancelled;

    private static int mDebugDataSequenceCounter;

    static final String LOG_TAG = FATTransitArrivalsAPI2WebFetcher.class.getSimpleName();

    private static final String BASE_URL = "rti/stopboard";

    public FATTransitArrivalsAPI2WebFetcher(Context context) {
        this.context = context;
        this.cancelled = false;
    }

    @Override
    public void Cancel() {
        cancelled = true;
    }

    @Override
    public void getArrivalsForStop(TransitStop stop, boolean accessibleVehiclesOnly) {
        FATRequestV2 stopBoardRequest = new FATRequestV2(BASE_URL);
        stopBoardRequest.addKey("stopid", stop.primaryCode);

        // The accessible key is sent only when true; otherwise it is left out.
        if (accessibleVehiclesOnly)
            stopBoardRequest.addKey("accessible", "true");

        // Sends the device's 24-hour clock setting as the string true or false.
        stopBoardRequest.addKey("use24clock", String.valueOf(DateFormat.is24HourFormat(this.context)));

        new FATClientV2<JSONObject>(this.context).submitRequest(stopBoardRequest, new TransitArrivalsResponseHandler(this, stop));
    }

    void processServerResponse(final TransitStop stop, final JSONObject jsonObj) {
        // The argument order matters: doInBackground reads the stop from args[0] and the JSON from
        // args[1].
        new StopBoardParseTask().execute(stop, jsonObj);
    }

    private class StopBoardParseTask extends AsyncTask<Object, Void, StopBoardResponse> {

        @Override
        protected StopBoardResponse doInBackground(Object... args) {
            StopBoardResponse retval = null;
            try {
                TransitStop stop = (TransitStop) args[0];
                JSONObject jsonObj = (JSONObject) args[1];

                if (jsonObj != null) {
                    retval = StopBoardResponse.fromJson(jsonObj.toString());

                    // postProcessData runs on the background thread with the fetcher's context and
                    // the requested stop, and only after a successful parse.
                    if (retval != null)
                        retval.postProcessData(context, stop);
                }
            } catch (Exception e) {
                // Any exception, including a failed cast, leaves retval null and so becomes a
                // failure.
                if (Flags.enabled) Log.e(LOG_TAG, "Failed to parse StopBoardResponse " + e.toString());
            }

            return retval;
        }

        @Override
        protected void onPostExecute(StopBoardResponse response) {

            // Null here covers a null JSON body as well as parse errors.
            if (response == null)
                OnDidFail(MyApplication.AppConfig.getContext().getResources().getString(StringResources.svr_unexpected));
            else
                OnDidFetchRealtimeInfo(response);
        }
    }
}
