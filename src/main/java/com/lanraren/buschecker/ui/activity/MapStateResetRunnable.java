/*
 * Returns TransitMapActivity to its no-search state. It reapplies the display type, closes the
 * results, removes the history, hides and clears the search area, sets searchState to NO_SEARCH
 * and unlocks the drawer. SearchMenuActionListener posts it shortly after the search item
 * collapses.
 */
package com.lanraren.buschecker.ui.activity;

class MapStateResetRunnable implements Runnable {
    final SearchMenuActionListener owner;

    MapStateResetRunnable(SearchMenuActionListener searchMenuActionListener) {
        owner = searchMenuActionListener;
    }

    @Override
    public void run() {

        owner.activity.applyDisplayType();

        owner.activity.closeSearchResults();
        owner.activity.removeSearchHistory();
        owner.activity.hideSearchContainer();
        owner.activity.clearSearchBackground();

        owner.activity.searchState = TransitMapActivity.SearchState.NO_SEARCH;

        owner.activity.unlockDrawer();
    }
}
