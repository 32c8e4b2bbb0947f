/*
 * Posted work that reopens the map activity's search with a query and restores the view the search
 * state names: the search history, or a fresh search for the query; any other state leaves only
 * the expanded search.
 */
package com.lanraren.buschecker.ui.activity;

class HistoryResultsRunnable implements Runnable {

    final String query;
    final TransitMapActivity activity;

    HistoryResultsRunnable(TransitMapActivity transitmapactivity, String query) {
        super();
        activity = transitmapactivity;
        this.query = query;
    }

    @Override
    public void run() {
        activity.expandSearch(query);
        if (activity.searchState == TransitMapActivity.SearchState.HISTORY) {
            activity.openSearchHistory();
        } else if (activity.searchState == TransitMapActivity.SearchState.RESULTS) {
            activity.searchFor(query);
        }
    }
}
