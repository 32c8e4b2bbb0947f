/*
 * Returns a journey-plan request's outcome to its FATTransitJourneyPlanWebFetcher. Both callbacks
 * return early if mCancelled is set. Otherwise they clear the fetcher's mClient and then forward,
 * success to processServerResponse and failure to onDidFailJourneyPlan.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import org.json.JSONObject;

class TransitJourneyPlanResponseHandler extends FATClientResponseHandler<JSONObject> {
    final FATTransitJourneyPlanWebFetcher fetcher;

    TransitJourneyPlanResponseHandler(FATTransitJourneyPlanWebFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public void OnSuccess(JSONObject response) {
        if (fetcher.mCancelled) return;
        // This runs after the cancel check and before forwarding, so the fetcher drops its client
        // reference only for requests that actually finish; a cancelled fetcher keeps it.
        fetcher.mClient = null;

        fetcher.processServerResponse(response);
    }

    @Override
    public void OnFailure(String message) {
        if (fetcher.mCancelled) return;
        fetcher.mClient = null;

        if (Flags.enabled) Log.i(FATTransitJourneyPlanWebFetcher.LOG_TAG, "onDidFailJourneyPlan");

        fetcher.onDidFailJourneyPlan(message);
    }

}
