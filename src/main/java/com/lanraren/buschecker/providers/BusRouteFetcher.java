/*
 * Provides the base for route fetchers, which look up a route by ID, by token, or by line name and
 * stop at a given time. Results go to listeners through OnDidFetchRoute; failures go through
 * OnDidFail, which also passes the current routeName. Listeners are called in registration order,
 * and duplicates are skipped.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;

import java.util.ArrayList;
import java.util.Date;

public abstract class BusRouteFetcher {
    protected ArrayList<BusRouteFetcherListener> subscribers = new ArrayList<>();
    /**
     * Starts false; this class never reads it, so any effect on a request depends on subclasses.
     */
    protected boolean cancelled = false;
    protected String routeName;

    public BusRouteFetcher() {
        this.cancelled = false;
    }

    public void OnDidFail(String msg) {
        for (BusRouteFetcherListener listener : subscribers) {
            // routeName is whatever a subclass last set, and is null if none was set.
            listener.onError(this, msg, routeName);
        }
    }

    protected void OnDidFetchRoute(DirectionsResponse body) {
        for (BusRouteFetcherListener listener : subscribers) {
            listener.onResponse(this, body);
        }
    }

    public void addBusRouteWebFetcherListener(BusRouteFetcherListener listener) {
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
        }
    }

    public abstract void getRouteByID(String id);

    public abstract void getRouteByToken(String token);

    public abstract void getRouteByLineNameAndStopID(String lineName, String stopID, Date fromTime, Date routeServiceDate);

    public void removeBusRouteWebFetcherListener(BusRouteFetcherListener listener) {
        if (subscribers.contains(listener)) {
            subscribers.remove(listener);
        }
    }

    public abstract void Cancel();
}
