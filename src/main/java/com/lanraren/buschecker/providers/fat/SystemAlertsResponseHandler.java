/*
 * Passes a system-alerts JSONArray response to its FATSystemAlertsWebFetcher, and ignores both
 * callbacks once the fetcher's mCancelled flag is set. On success the raw array goes to
 * processServerResponse.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import org.json.JSONArray;

class SystemAlertsResponseHandler extends FATClientResponseHandler<JSONArray> {
    final FATSystemAlertsWebFetcher fetcher;

    SystemAlertsResponseHandler(FATSystemAlertsWebFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void OnSuccess(JSONArray response) {
        if (fetcher.mCancelled) return;

        fetcher.processServerResponse(response);
    }

    @Override
    public void OnFailure(String failureMessage) {
        if (fetcher.mCancelled) return;

        // Unlike the other FAT handlers, this one tells the fetcher nothing on failure. The
        // failure only shows up in the log, and only when Flags.enabled.
        if (Flags.enabled) {
            Log.i(FATSystemAlertsWebFetcher.LOG_TAG, "OnFailure - status. Failing silently. Reason: " + failureMessage);
        }
    }
}
