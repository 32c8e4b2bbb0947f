/*
 * Holds the generic type ArrayList<TransitStopRouteHint> so Gson can deserialise a list of route
 * hints, and keeps a reference to the fetcher that created it.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RouteHintListTypeToken extends TypeToken<ArrayList<TransitStopRouteHint>> {

    final CachingRouteSummariesFetcher routeHintFetcher;

    RouteHintListTypeToken(CachingRouteSummariesFetcher routeHintFetcher) {
        this.routeHintFetcher = routeHintFetcher;
    }
}
