/*
 * Callbacks for route identifier fetches: a failure message, or the list of stop route hints, each
 * passed with the fetcher that sent it.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;

import java.util.ArrayList;

public interface RouteIdentifiersFetcherListener {
    void onRouteIdentifiersFetchFailed(CachingRouteSummariesFetcher sender, String msg);

    void onRouteIdentifiersFetched(CachingRouteSummariesFetcher sender, ArrayList<TransitStopRouteHint> transitStopRouteHints);
}
