/*
 * Ties the cursor and the soft keyboard to the search field's focus: gaining focus shows the
 * cursor and forces the keyboard open, and losing focus hides both.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final PlacePointAutocompleteFragment fragment;

    SearchFocusChangeListener(PlacePointAutocompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            fragment.searchEditText.setCursorVisible(true);

            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which the
            // focus-loss branch does using the field's window token.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            fragment.searchEditText.setCursorVisible(false);

            imm.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
        }
    }
}
