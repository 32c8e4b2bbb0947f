/*
 * Forwards a stop route-hint JSONArray response to its FATTransitStopRouteHintWebFetcher, and
 * drops both callbacks once the fetcher's cancelled flag is set. Success goes to
 * processServerResponse. Failure logs when Flags.enabled and calls OnDidFail with the message.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import org.json.JSONArray;

class TransitStopRouteHintResponseHandler extends FATClientResponseHandler<JSONArray> {
    final FATTransitStopRouteHintWebFetcher fetcher;

    TransitStopRouteHintResponseHandler(FATTransitStopRouteHintWebFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public void OnSuccess(JSONArray response) {
        if (fetcher.cancelled) return;

        fetcher.processServerResponse(response);
    }

    @Override
    public void OnFailure(String message) {
        if (fetcher.cancelled) return;

        if (Flags.enabled) Log.i(FATTransitStopRouteHintWebFetcher.LOG_TAG, "OnFailure");

        fetcher.OnDidFail(message);
    }

}
