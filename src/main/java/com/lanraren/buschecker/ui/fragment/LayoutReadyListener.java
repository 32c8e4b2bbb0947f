/*
 * Waits for the first layout pass of the search field, then unregisters itself so it runs once. It
 * then hands the fragment and its field to the fragment's listener.
 */
package com.lanraren.buschecker.ui.fragment;

import android.os.Build;
import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PlacePointAutocompleteFragment fragment;

    LayoutReadyListener(PlacePointAutocompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        //noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.searchEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.searchEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        fragment.listener.onSearchViewReady(fragment, fragment.searchEditText);
    }
}
