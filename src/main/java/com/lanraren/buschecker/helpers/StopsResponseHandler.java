/*
 * Routes the client's reply to a stop refresh. A failure message goes straight to the callback's
 * onError. A successful JSON array is passed back to the refresher along with the same callback
 * and stop list, to be processed in the background.
 */
package com.lanraren.buschecker.helpers;

import com.lanraren.buschecker.providers.fat.FATClientResponseHandler;

import java.util.List;

import org.json.JSONArray;

class StopsResponseHandler extends FATClientResponseHandler<JSONArray> {

    final RefreshCallback callback;
    final List stops;
    final FavouriteStopsRefresher refresher;

    StopsResponseHandler(FavouriteStopsRefresher refresher, RefreshCallback callback, List stops) {
        this.refresher = refresher;
        this.callback = callback;
        this.stops = stops;
    }

    @Override
    public void OnFailure(final String msg) {
        callback.onError(msg);
    }

    @Override
    public void OnSuccess(final JSONArray jsonObjects) {
        refresher.onStopsReceived(jsonObjects, callback, stops);
    }
}
