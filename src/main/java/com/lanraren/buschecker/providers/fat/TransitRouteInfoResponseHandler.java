/*
 * Passes a route-info JSONArray response to its FATTransitRouteInfoWebFetcher, unless the
 * fetcher's cancelled flag is set. Success goes to processServerResponseV2. Failure logs when
 * Flags.enabled and calls OnDidFail with the message.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import org.json.JSONArray;

class TransitRouteInfoResponseHandler extends FATClientResponseHandler<JSONArray> {
    final FATTransitRouteInfoWebFetcher fetcher;

    TransitRouteInfoResponseHandler(FATTransitRouteInfoWebFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public void OnSuccess(JSONArray response) {
        if (fetcher.cancelled) return;

        fetcher.processServerResponseV2(response);
    }

    @Override
    public void OnFailure(String message) {
        if (fetcher.cancelled) return;

        if (Flags.enabled) Log.i(FATTransitRouteInfoWebFetcher.LOG_TAG, "OnFailure");

        fetcher.OnDidFail(message);
    }

}
