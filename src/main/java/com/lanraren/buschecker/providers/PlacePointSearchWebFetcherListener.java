/*
 * Receiver of a place point search's outcome: one method for an error message, one for the list of
 * results.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.PlacePointList;

/**
 * The sender passed to both methods is the fetcher that ran the search.
 */
public interface PlacePointSearchWebFetcherListener {
    void onSearchError(Object sender, String msg);

    void onPlacePointResults(Object sender, PlacePointList placePointList);
}
