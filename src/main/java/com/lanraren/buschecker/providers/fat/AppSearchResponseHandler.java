/*
 * Passes the outcome of an app search request back to the fetcher that issued it. A failure is
 * logged and forwarded to OnDidFail. A success hands the JSON object to processServerResponse,
 * together with the query and location captured when the handler was built. Neither path does
 * anything once the fetcher's cancelled flag is set.
 */
package com.lanraren.buschecker.providers.fat;

import android.location.Location;
import android.util.Log;

import app.device.Flags;

import org.json.JSONObject;

class AppSearchResponseHandler extends FATClientResponseHandler<JSONObject> {
    final FATAppSearchWebFetcher fetcher;
    final String query;
    final Location location;

    AppSearchResponseHandler(FATAppSearchWebFetcher fetcher, String query, Location location) {
        this.fetcher = fetcher;
        this.query = query;
        this.location = location;
    }

    @Override
    public void OnFailure(String errorCause) {
        if (fetcher.cancelled)
            return;

        if (Flags.enabled)
            Log.i(FATAppSearchWebFetcher.LOG_TAG, "OnFailure");
        fetcher.OnDidFail(errorCause);
    }

    @Override
    public void OnSuccess(JSONObject object) {
        if (fetcher.cancelled)
            return;

        fetcher.processServerResponse(object, query, location);
    }
}
