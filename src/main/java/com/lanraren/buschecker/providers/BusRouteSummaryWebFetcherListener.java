/*
 * Callbacks a route summary fetcher makes, with a failure message or the route list, which may
 * already have been filtered to the provider area.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;

import java.util.List;

public interface BusRouteSummaryWebFetcherListener {
    void onBusRouteSummaryFetchFailed(BusRouteSummaryWebFetcher sender, String msg);

    void onBusRouteSummariesFetched(BusRouteSummaryWebFetcher sender, List<TransitRouteInfo> body);
}
