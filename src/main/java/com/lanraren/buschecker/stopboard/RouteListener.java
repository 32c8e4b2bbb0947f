/*
 * Callbacks RouteFinder fires around a route load: its start and end, an error code, a settled
 * journey, or a response the user must choose from.
 */
package com.lanraren.buschecker.stopboard;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;

public interface RouteListener {
    void onResponse(DirectionsResponse response);
    void onError(String message);
    void onRouteUpdated();
    void onLoading();
    void onLoaded();
}
