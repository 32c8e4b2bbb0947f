package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponseStatusCodes;
import com.lanraren.buschecker.providers.JourneyPlanFetcher;

import org.json.JSONObject;

/**
 * This class fetches a Directions Request from the Transit API V2 web service using FATClientV2
 * to fetch the JSON and then parses it in a background thread.
 */
public class FATTransitJourneyPlanWebFetcher extends JourneyPlanFetcher {
    static final String LOG_TAG = FATTransitJourneyPlanWebFetcher.class.getSimpleName();

    // Held so that the pending request can be cancelled
    FATClientV2<JSONObject> mClient;

    public FATTransitJourneyPlanWebFetcher(Context context) {
        super(context);
    }

    /**
     * Called asynchronously by the client upon receipt of response JSON from server.
     * Launches the parsing of the JSON for journeys and delivery to the listener.
     * @param jsonObj The response from the server with the journeys to parse
     */
    final void processServerResponse(final JSONObject jsonObj) {
        new JourneyParseTask().execute(jsonObj);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (mClient != null) {
            mClient.cancel();
            // Cleared so a second cancel does nothing and the client can be released.
            mClient = null;
        }
    }

    /**
     * Sends a Directions Request to the web service and parses the response (journeys)
     * @param modelReq The DirectionsRequest to submit for fulfilment
     */
    @Override
    public void planJourney(DirectionsRequest modelReq) {
        if (modelReq == null) {
                if (Flags.enabled) Log.w(LOG_TAG, "planJourney requires a DirectionsRequest!");
                return;
            }

        // Use the plan/directions endpoint to do this
        FATRequestV2 dirReq = new FATRequestV2("plan/directions", FATClientHTTPMethods.HttpPost);

        // Serialize the request as the POST body
        try {
            String jsonReqStr = modelReq.toJson();
            if (Flags.enabled) Log.d(LOG_TAG, "Sending DirectionsRequest: " + jsonReqStr);

            dirReq.addPostObject(jsonReqStr);
        }
        catch (Exception e) {
            if (Flags.enabled) Log.e(LOG_TAG, "Failed to serialize DirectionsRequest " + e.toString());
        }

        // Now simply submit the request and wait for it to return
        mClient = new FATClientV2<JSONObject>(mContext);
        mClient.submitRequest(dirReq, new TransitJourneyPlanResponseHandler(this));
    }

    // AsyncTask to parse the server response using GSON
    private class JourneyParseTask extends AsyncTask<Object, Void, DirectionsResponse> {

        @Override
        protected DirectionsResponse doInBackground(Object... args) {
            DirectionsResponse retval = null;
            try {
                JSONObject jsonObj = (JSONObject) args[0];

                if (jsonObj != null)
                    retval = DirectionsResponse.fromJson(jsonObj.toString());
            } catch (Exception e) {if (Flags.enabled) Log.e(LOG_TAG, "Failed to deserialize DirectionsResponse " + e.toString()); }
            return retval;
        }

        @Override
        protected void onPostExecute(DirectionsResponse response) {
            // A missing status is treated as an unexpected server error.
            if (response == null
                    || response.status == null) {
                onDidFailJourneyPlan(MyApplication.AppConfig.getContext().getResources().getString(StringResources.svr_unexpected));
            } else {
                if (response.status.statusCode == DirectionsResponseStatusCodes.Errors) {
                        // The server's own error message is preferred; the no-journeys text is the
                        // fallback when it is empty.
                        onDidFailJourneyPlan(!TextUtils.isEmpty(response.status.errorMessage) ? response.status.errorMessage : MyApplication.AppConfig.getContext().getResources().getString(StringResources.no_journeys_found));
                } else {
                        // A non-error status with no journeys is still reported as a failure,
                        // never as an empty plan.
                        if (response.journeys == null || response.journeys.size() == 0)
                            onDidFailJourneyPlan(MyApplication.AppConfig.getContext().getResources().getString(StringResources.no_journeys_found));
                        else
                            onDidFetchJourneyPlan(response);
                }
            }
        }
    }
}
