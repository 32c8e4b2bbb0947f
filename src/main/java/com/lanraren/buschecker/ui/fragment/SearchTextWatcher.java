/*
 * Debounces edits in the search field. Each change stores the trimmed text on the fragment and
 * restarts a 400 ms timer, whose message makes SearchHandler run the search check.
 */
package com.lanraren.buschecker.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.device.Flags;

class SearchTextWatcher implements TextWatcher {
    final PlacePointAutocompleteFragment fragment;

    SearchTextWatcher(PlacePointAutocompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (Flags.enabled) {
            Log.d(fragment.TAG, "Text Changed Detected");
        }
        // Removing the pending message first means a burst of typing triggers a single search, 400
        // ms after the last change.
        fragment.searchHandler.removeMessages(123);
        fragment.setSearchText(s.toString());
        fragment.searchHandler.sendEmptyMessageDelayed(123, 400L);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
