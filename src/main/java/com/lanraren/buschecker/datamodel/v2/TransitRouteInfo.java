/*
 * Mutable route record; the centre is kept as a private GeoLocation and exposed as a new LatLng
 * built on each call.
 */
package com.lanraren.buschecker.datamodel.v2;

import com.lanraren.buschecker.datamodel.v3.AgencyBranding;
import com.lanraren.buschecker.datamodel.v3.GeoLocation;
import com.google.android.gms.maps.model.LatLng;

/** Identity, name, colours and branding of one transit route. */
public class TransitRouteInfo {
    /**
     * An id starting with "TEMP" marks a provisional route.
     */
    public String routeID;
    public String lineName;
    public String routeDescription;
    public String lineColor;
    public String lineTextColor;
    public AgencyBranding branding;
    private GeoLocation centrePoint;

    public TransitRouteInfo() {
    }

    /**
     * Returns null when the route has no centre point.
     */
    public LatLng getCentrePoint() {
        return centrePoint == null ? null : new LatLng(centrePoint.lat, centrePoint.lng);
    }

    /**
     * Shown as the row text of the route selection dialog.
     */
    @Override
    public String toString() {
        // A null lineName or routeDescription appears as the text null, because string
        // concatenation converts it.
        return lineName + " " + routeDescription;
    }
}
