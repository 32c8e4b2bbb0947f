/*
 * Forwards the outcome of a transit-agency request to its FATTransitAgencyWebFetcher. Both
 * callbacks check the fetcher's cancelled flag first and return early if it is set. Otherwise
 * success hands the raw JSONObject to processServerResponse, and failure logs when Flags.enabled
 * before calling OnDidFail with the message.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import org.json.JSONObject;

class TransitAgencyResponseHandler extends FATClientResponseHandler<JSONObject> {
    final FATTransitAgencyWebFetcher fetcher;

    TransitAgencyResponseHandler(FATTransitAgencyWebFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void OnSuccess(JSONObject response) {
        if (fetcher.cancelled) return;

        fetcher.processServerResponse(response);
    }

    @Override
    public void OnFailure(String failureMessage) {
        if (fetcher.cancelled) return;

        if (Flags.enabled) Log.i(FATTransitAgencyWebFetcher.LOG_TAG, "OnFailure");

        fetcher.OnDidFail(failureMessage);
    }

}
