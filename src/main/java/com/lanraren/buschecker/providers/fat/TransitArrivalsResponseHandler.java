/*
 * Carries an arrivals request's outcome back to its FATTransitArrivalsAPI2WebFetcher, together
 * with the TransitStop the request was made for. Both callbacks return early once the fetcher's
 * cancelled flag is set. Otherwise success calls processServerResponse with the stop and the raw
 * JSONObject, and failure logs when Flags.enabled and passes the message to OnDidFail.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.datamodel.v2.TransitStop;

import org.json.JSONObject;

class TransitArrivalsResponseHandler extends FATClientResponseHandler<JSONObject> {
    final FATTransitArrivalsAPI2WebFetcher fetcher;
    /**
     * This is captured when the request is made because the response alone is not passed along
     * with any stop; processServerResponse receives this value as its first argument.
     */
    final TransitStop stop;

    TransitArrivalsResponseHandler(FATTransitArrivalsAPI2WebFetcher fetcher, TransitStop stop) {
        this.fetcher = fetcher;
        this.stop = stop;
    }

    @Override
    public void OnSuccess(JSONObject response) {
        if (fetcher.cancelled) return;

        fetcher.processServerResponse(stop, response);
    }

    @Override
    public void OnFailure(String failureMessage) {
        if (fetcher.cancelled) return;

        if (Flags.enabled) Log.i(FATTransitArrivalsAPI2WebFetcher.LOG_TAG, "OnFailure");

        fetcher.OnDidFail(failureMessage);
    }

}
