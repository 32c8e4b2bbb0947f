/*
 * When the search result adapter reports changed data, starts a delayed transition on the list so
 * that the next layout change is animated.
 */
package com.lanraren.buschecker.ui.fragment;

import android.widget.ListView;

import com.lanraren.buschecker.ui.adapter.SearchResultAdapter;

class ListTransitionCallback implements SearchResultAdapter.OnDataChangedListener {
    final SearchResultsFragment owner;
    final ListView listView;
    ListTransitionCallback(SearchResultsFragment owner, final ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }
    @Override
    public void onDataChanged() {
        androidx.transition.TransitionManager.beginDelayedTransition(listView);
    }
}
