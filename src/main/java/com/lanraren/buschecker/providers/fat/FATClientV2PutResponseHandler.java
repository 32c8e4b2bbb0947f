/*
 * Forwards JsonHttpResponseHandler callbacks into the shared FATClientV2, using its package-level
 * flag and methods. A reply holding a JSON object ends the network timing as successful and hands
 * the object to the client. Each of the three failure shapes goes to handleFailure with only the
 * throwable.
 */
package com.lanraren.buschecker.providers.fat;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapts HTTP JSON callbacks to FATClientV2; only object responses are treated as successes.
 */
class FATClientV2PutResponseHandler extends JsonHttpResponseHandler {
    final FATClientV2 client;

    FATClientV2PutResponseHandler(FATClientV2 client) {
        this.client = client;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
        // Cancellation skips the timing and the result, but the failure callbacks below do not
        // check it.
        if (client.mCancelled) return;
        // Timing stops before the result is handled, so the recorded duration leaves out that
        // handling.
        client.endTimingNetworkCall(true);
        client.handleHttpClientRetrievedJSONObject(object);
    }

    /**
     * The library calls this variant when the error body is not JSON.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
        // Every failure variant passes only the throwable on; the status code and body are
        // dropped.
        client.handleFailure(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorObject) {
        // Reached when the error status came with a body that parsed as a JSON object.
        client.handleFailure(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorArray) {
        client.handleFailure(throwable);
    }
}
