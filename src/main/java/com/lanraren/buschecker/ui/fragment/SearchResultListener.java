/*
 * Handles the outcome of one search request. The time recorded at construction lets a result reach
 * the owner only if its request started later than the last applied one, so an older request that
 * finishes late is dropped. An accepted result logs an analytics event only while hasPendingSearch
 * is false, then sets that flag. A failure shows the reason as a long toast if the owner is still
 * attached to an activity.
 */
package com.lanraren.buschecker.ui.fragment;

import android.location.Location;
import android.widget.Toast;

import com.lanraren.buschecker.datamodel.v3.SearchResult;
import com.lanraren.buschecker.providers.AppSearchWebFetcher;
import com.lanraren.buschecker.providers.SearchListener;
import com.google.firebase.analytics.FirebaseAnalytics;

class SearchResultListener implements SearchListener {
    private final long startTime;
    final SearchResultsFragment owner;
    SearchResultListener(SearchResultsFragment owner) {
        this.owner = owner;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onSearchResultsFetched(AppSearchWebFetcher fetcher, SearchResult result, String query, Location location) {
        // A request with an equal start time is also dropped, because the comparison is strict.
        if (startTime > owner.lastTime) {
            owner.lastTime = startTime;
            owner.setResults(result);
            if (!owner.hasPendingSearch) {
                if (owner.getActivity() != null) {
                    FirebaseAnalytics.getInstance(owner.getActivity()).logEvent("search_results_received", null);
                }
                owner.hasPendingSearch = true;
            }
        }
    }
    @Override
    public void onSearchFailed(AppSearchWebFetcher fetcher, String reason) {
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), reason, Toast.LENGTH_LONG).show();
        }
    }
}
