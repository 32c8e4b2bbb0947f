/*
 * Flips the search result list between showing a few place rows and all of them, then redraws,
 * hides the keyboard and notifies the data-change listener.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final SearchResultAdapter owner;

    ExpandToggleListener(SearchResultAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.expanded = !owner.expanded;
        owner.notifyDataSetChanged();
        owner.hideKeyboard();
        if (owner.changeListener != null) owner.changeListener.onDataChanged();
    }
}
