/*
 * Completes a resource-status job once the FAT request returns. On success the array is stored
 * through the owning service, the first element's statusText is read if present, and a code 0
 * broadcast follows. On failure the handler broadcasts -1 with the message. Both paths end by
 * calling finishJob on the handler.
 */
package com.lanraren.buschecker.service;

import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.providers.fat.FATClientResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;

class ResourceStatusResponseHandler extends FATClientResponseHandler<JSONArray> {
    final ResourceStatusFetcherService.ResourceStatusHandler callback;
    final String primaryCode;

    ResourceStatusResponseHandler (ResourceStatusFetcherService.ResourceStatusHandler context, String stopCode) {
        callback = context;
        primaryCode = stopCode;
    }

    @Override
    public void OnSuccess(JSONArray response) {
        // Storage runs before the broadcast, so receivers that react to code 0 can read the new
        // rows.
        callback.getService().storeResources(response);
        String statusText = null;
        try {
            // Only the first element's statusText is broadcast. An empty array, or an element
            // without that key, throws JSONException, which leaves statusText null.
            statusText = response.getJSONObject(0).getString("statusText");
        } catch (JSONException e) {
            // no status text in the response; broadcast without it
        }
        // On success the description field carries the primary code that was requested rather than
        // a message.
        callback.broadcastResult(0, primaryCode, statusText);
        callback.finishJob();
    }

    @Override
    public void OnFailure(String message) {
        if (Flags.enabled) {
            Log.i(ResourceStatusFetcherService.getTag(), "OnFailure");
        }
        callback.broadcastResult(-1, message, null);
        callback.finishJob();
    }
}
