/*
 * Both callbacks store the text in the activity and search only once the text reaches
 * activity.minSearchChars. A submit reuses the change path.
 */
package com.lanraren.buschecker.ui.activity;

import androidx.appcompat.widget.SearchView;

/**
 * The toolbar search: searches as the user types, once the query has the minimum number of
 * characters, and again on submit.
 */
class TransitMapSearchListener implements SearchView.OnQueryTextListener {
    final TransitMapActivity activity;

    TransitMapSearchListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onQueryTextChange(query);
        // Returning true marks the submit as handled, so the SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The text is stored even when it is too short to search, so the activity always holds the
        // latest text. With a minimum of 3, typing "ab" only stores it, and "abc" also searches.
        activity.searchQuery = newText;
        if (newText.length() >= activity.minSearchChars) {
            activity.searchFor(newText);
        }
        return true;
    }
}
