/*
 * Ties the name field's cursor and the soft keyboard to focus. Gaining focus shows the cursor and
 * forces the keyboard open. Losing focus hides the cursor and closes the keyboard through the
 * field's window token.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SoftInputFocusListener implements View.OnFocusChangeListener {
    final UserDefinedPlacePointAskNameFragment fragment;

    SoftInputFocusListener(UserDefinedPlacePointAskNameFragment userDefinedPlacePointAskNameFragment) {
        fragment = userDefinedPlacePointAskNameFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            fragment.nameEditText.setCursorVisible(true);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the focus-loss
            // branch does.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            fragment.nameEditText.setCursorVisible(false);

            imm.hideSoftInputFromWindow(fragment.nameEditText.getWindowToken(), 0);
        }
    }
}
