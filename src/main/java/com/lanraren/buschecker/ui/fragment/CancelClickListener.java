/*
 * Sends a tap on the autocomplete cancel button to the host activity's back handling, so
 * cancelling behaves like pressing Back.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PlacePointAutocompleteFragment fragment;

    CancelClickListener(PlacePointAutocompleteFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
