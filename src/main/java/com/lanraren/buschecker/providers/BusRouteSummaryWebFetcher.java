/*
 * Provides the base for route summary fetchers near a location, with optional filters for agency
 * and service type. When filterResultsToProviderArea is set, the subclass calls
 * FilterThenNotifyDidFetchItems to keep only routes whose centre point lies in the provider area
 * from remote settings. It then passes the list to every listener. OnDidFetchItems skips that
 * filter, and OnDidFail reports errors.
 */
package com.lanraren.buschecker.providers;

import android.location.Location;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.lanraren.mapping.GeoJsonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BusRouteSummaryWebFetcher {
    ArrayList<BusRouteSummaryWebFetcherListener> subscribers = new ArrayList<>();

    /**
     * Acts only as a switch: when it is non-null, filtering runs against the area from
     * RemoteSettings, not against anything read from this provider.
     */
    public TransitDataProvider filterResultsToProviderArea = null;

    public BusRouteSummaryWebFetcher() { }

    /**
     * Reassigns the parameter, so when filtering runs the caller's list is left as it was and
     * listeners get a new list.
     */
    protected void FilterThenNotifyDidFetchItems(List<TransitRouteInfo> routes) {
        routes = filterForProviderUsingResults(routes);

        OnDidFetchItems(routes);
    }

    private List<TransitRouteInfo> filterForProviderUsingResults(List<TransitRouteInfo> routes) {
        // With no provider set, the same list object is passed through unfiltered.
        if (filterResultsToProviderArea == null) {
            return routes;
        }

        // Sized to the input because at most every route survives; routes outside the area, for
        // example one whose centre lies beyond the boundary, are dropped.
        List<TransitRouteInfo> filtered = new ArrayList<>(routes.size());

        // Filter results to provider area
        for (TransitRouteInfo route : routes) {
            // Fetches the settings once for each route, so a settings change during the loop could
            // filter later routes against a different area.
            if (GeoJsonUtils.containsPoint(RemoteSettings.getInstance().getSettings().getProviderArea(), route.getCentrePoint())) {
                filtered.add(route);
            }
        }

        return filtered;
    }

    public void OnDidFail(String msg) {
        for (BusRouteSummaryWebFetcherListener listener : subscribers) {
            listener.onBusRouteSummaryFetchFailed(this, msg);
        }
    }

    protected void OnDidFetchItems(List<TransitRouteInfo> routes) {
        for (BusRouteSummaryWebFetcherListener listener : subscribers) {
            listener.onBusRouteSummariesFetched(this, routes);
        }
    }

    public void addBusRouteSummaryWebFetcherListener(BusRouteSummaryWebFetcherListener listener) {
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
        }
    }

    public abstract void getBusRouteSummary(Location location, String agencyIDFilter, String serviceTypesFilter);

    public void removeBusRouteSummaryWebFetcherListener(BusRouteSummaryWebFetcherListener listener) {
        if (subscribers.contains(listener)) {
            subscribers.remove(listener);
        }
    }

    public abstract void Cancel();
}
