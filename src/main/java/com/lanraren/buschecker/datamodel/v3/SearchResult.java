/*
 * Serializable tree of one search answer: two typed result groups, a reference list that resolves
 * the agency ids used by route results, and an attribution text and image URL to show with them;
 * every field stays null until assigned.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.io.Serializable;
import java.util.ArrayList;

/** The answer of a search: matching places and routes, and the agencies they refer to. */
public class SearchResult implements Serializable {

    /** Data that the results refer to by id. */
    public static class ReferenceData implements Serializable {
        public ArrayList<AgencyReference> agencies;
    }

    public SearchResultGroup<PlaceSearchResult> placeSearchResults;
    public SearchResultGroup<RouteSearchResult> routeSearchResults;
    public ReferenceData referenceData;
    public String attributionText;
    public String attributionImageUrl;
}
