/*
 * Returns a route request's outcome to its FATTransitRouteWebFetcher. Both callbacks return early
 * once the fetcher's cancelled flag is set. Success calls processServerResponse with the
 * JSONObject plus the query and date captured when the handler was built. Failure logs when
 * Flags.enabled and passes the message to OnDidFail.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import java.util.Date;

import org.json.JSONObject;

class TransitRouteResponseHandler extends FATClientResponseHandler<JSONObject> {
    final FATTransitRouteWebFetcher fetcher;
    /**
     * The query and the date are held here because they are not passed along with the response;
     * the fetcher gets them back only through this handler.
     */
    final String query;
    final Date date;

    TransitRouteResponseHandler(FATTransitRouteWebFetcher fetcher, String query, Date date){
        this.fetcher = fetcher;
        this.query = query;
        this.date = date;
    }

    @Override
    public void OnSuccess(JSONObject response) {
        if (fetcher.cancelled) return;

        fetcher.processServerResponse(response, query, date);
    }

    @Override
    public void OnFailure(String message) {
        if (fetcher.cancelled) return;

        if (Flags.enabled) Log.i(FATTransitRouteWebFetcher.LOG_TAG, "OnFailure");

        fetcher.OnDidFail(message);
    }

}
