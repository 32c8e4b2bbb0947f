/*
 * Keeps TransitMapActivity's menu and search state in step with the search action view. Expanding
 * hides the journey, favourites and remove-ads items, then reopens either the history or the last
 * query's results depending on searchState. Collapsing restores those items, clears searchQuery
 * and resets the map state after a short delay.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Handler;
import android.view.MenuItem;

import com.lanraren.buschecker.MyApplication;

import app.res.ViewIds;

class SearchMenuActionListener implements androidx.core.view.MenuItemCompat.OnActionExpandListener {
    final TransitMapActivity activity;

    SearchMenuActionListener(TransitMapActivity a) {
        activity = a;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.optionsMenu.findItem(ViewIds.mnuPlanJourneyAV).setVisible(true);
        activity.optionsMenu.findItem(ViewIds.mnuFavorites).setVisible(true);
        // Remove-ads comes back only when the app config says adverts are shown.
        activity.optionsMenu.findItem(ViewIds.mnuRemoveAds).setVisible(
                MyApplication.AppConfig.getShouldShowAdverts());

        activity.searchQuery = null;

        // reset the map state shortly after the collapse
        (new Handler()).postDelayed(new MapStateResetRunnable(SearchMenuActionListener.this), 10);

        // Returning true lets the action view collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        activity.optionsMenu.findItem(ViewIds.mnuPlanJourneyAV).setVisible(false);
        activity.optionsMenu.findItem(ViewIds.mnuFavorites).setVisible(false);
        activity.optionsMenu.findItem(ViewIds.mnuRemoveAds).setVisible(false);

        // NO_SEARCH and HISTORY both open the search history. RESULTS reruns the stored
        // searchQuery. Any other state changes only the menu.
        if (activity.searchState == TransitMapActivity.SearchState.NO_SEARCH ||
                activity.searchState == TransitMapActivity.SearchState.HISTORY) {

            activity.openSearchHistory();

        } else if (activity.searchState == TransitMapActivity.SearchState.RESULTS) {
            activity.searchFor(activity.searchQuery);
        }

        return true;
    }
}
