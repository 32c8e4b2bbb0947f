/*
 * Serializable holder; agencyId is the key for finding the matching AgencyReference in the
 * reference data of the enclosing SearchResult.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.io.Serializable;

/** A route matching a search, with the agency that runs it. */
public class RouteSearchResult implements Serializable {
    public String routeId;
    public String name;
    public String routeDescription;
    public String agencyId;
    public GeoLocation centerPoint;
}
