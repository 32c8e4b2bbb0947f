/*
 * Routes the outcome of a place-point search request back to the FATPlacePointSearchWebFetcher
 * that started it. Both callbacks first read the fetcher's mCancelled flag and return early, so a
 * search cancelled while in flight produces no further work. On success the raw JSONObject goes to
 * processServerResponse unparsed. On failure the handler logs when Flags.enabled and then passes
 * the message to onDidFail.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import org.json.JSONObject;

class PlacePointSearchResponseHandler extends FATClientResponseHandler<JSONObject> {
    final FATPlacePointSearchWebFetcher fetcher;

    PlacePointSearchResponseHandler(FATPlacePointSearchWebFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public void OnSuccess(JSONObject response) {
        if (fetcher.mCancelled) return;

        fetcher.processServerResponse(response);
    }

    @Override
    public void OnFailure(String message) {
        if (fetcher.mCancelled) return;

        if (Flags.enabled) Log.i(FATPlacePointSearchWebFetcher.LOG_TAG, "OnFailure");

        fetcher.onDidFail(message);
    }

}
