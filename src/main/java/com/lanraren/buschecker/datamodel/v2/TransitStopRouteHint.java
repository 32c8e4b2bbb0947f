/*
 * Mutable holder; the empty constructor leaves both fields null, and the other sets only routeInfo
 * and leaves the headsign null.
 */
package com.lanraren.buschecker.datamodel.v2;

/** A route that serves a stop, with the headsign its trips usually show there. */
public class TransitStopRouteHint {
    public TransitRouteInfo routeInfo;
    public String typicalTripHeadsign;

    public TransitStopRouteHint() {
    }

    public TransitStopRouteHint(TransitRouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }
}
