/*
 * A failure carries only the sender and a message; a success carries the SearchResult plus the
 * term and Location it was fetched for.
 */
package com.lanraren.buschecker.providers;

import android.location.Location;

import com.lanraren.buschecker.datamodel.v3.SearchResult;

/**
 * Receives the results of an AppSearchWebFetcher, with the query and location that produced them.
 */
public interface SearchListener {
    void onSearchFailed(AppSearchWebFetcher sender, String msg);

    void onSearchResultsFetched(AppSearchWebFetcher sender, SearchResult searchResult, String searchTerm, Location currentLocation);
}
