/*
 * Provides the base for app search fetchers: it keeps a listener list and hands each query to the
 * subclass's fetchResults. Subclasses report through OnDidFetchResults or OnDidFail, which call
 * every registered listener in order. The constructor stores cache settings, but nothing in this
 * class reads them.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;
import android.location.Location;

import com.lanraren.buschecker.datamodel.v3.SearchResult;

import java.util.ArrayList;

public abstract class AppSearchWebFetcher {
    private static final String LOG_TAG = AppSearchWebFetcher.class.getSimpleName();

    ArrayList<SearchListener> subscribers = new ArrayList<>();

    protected Context context;
    final int MS_PER_HOUR = 1000 * 60 * 60;
    boolean useCache;
    String cacheCode;
    int cacheHoursValidity;

    public AppSearchWebFetcher(Context context, boolean useCache, int cacheHoursValidity, String cacheCode) {
        this.context = context;
        this.useCache = useCache;
        this.cacheCode = cacheCode;
        this.cacheHoursValidity = cacheHoursValidity;
    }

    public void OnDidFail(String msg) {
        for (SearchListener listener : subscribers) {
            listener.onSearchFailed(this, msg);
        }
    }

    /**
     * The original search term and location are passed back with the result, so a listener can
     * match a response to the query that produced it.
     */
    protected void OnDidFetchResults(SearchResult searchResult, String searchTerm, Location currentLocation) {
        for (SearchListener listener : subscribers) {
            listener.onSearchResultsFetched(this, searchResult, searchTerm, currentLocation);
        }
    }

    public void addAppSearchFetcherListener(SearchListener listener) {
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
        }
    }

    /**
     * Sends the request straight to the subclass with no cache check; whether results come back
     * depends entirely on the subclass.
     */
    public void getResults(String searchTerm, Location currentLocation) {
        fetchResults(searchTerm, currentLocation);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeAppSearchFetcherListener(SearchListener listener) {
        if (subscribers.contains(listener)) {
            subscribers.remove(listener);
        }
    }

    protected abstract void fetchResults(String searchTerm, Location currentLocation);

    public abstract void Cancel();
}
