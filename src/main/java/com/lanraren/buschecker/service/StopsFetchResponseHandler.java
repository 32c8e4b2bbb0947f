/*
 * Bound to one service start id through the StopsSearchHandler it was given. Both outcomes get the
 * service from that handler, broadcast a status code and then stop that start id.
 */
package com.lanraren.buschecker.service;

import com.lanraren.buschecker.providers.fat.FATClientResponseHandler;

import org.json.JSONArray;

/**
 * Reply handler for one stops search: stores the stops, broadcasts the result and ends the start
 * request it belongs to.
 */
class StopsFetchResponseHandler extends FATClientResponseHandler<JSONArray> {
    final TransitStopsWebFetcherService.StopsSearchHandler callback;
    final int startId;

    StopsFetchResponseHandler(TransitStopsWebFetcherService.StopsSearchHandler context, int startId) {
        callback = context;
        this.startId = startId;
    }

    @Override
    public void OnSuccess(JSONArray response) {
        // Stored before the broadcast, so receivers reload the new rows.
        TransitStopsWebFetcherService service = callback.getService();
        service.storeStops(response);
        // Status 0 with no message means success; the failure path sends -1 with the message.
        service.broadcastResult(0, null);
        // stopSelf(startId) stops the service only if this was its latest start, so a newer
        // request that is still running keeps it alive.
        service.stopSelf(startId);
    }

    @Override
    public void OnFailure(String message) {
        TransitStopsWebFetcherService service = callback.getService();
        service.broadcastResult(-1, message);
        service.stopSelf(startId);
    }
}
