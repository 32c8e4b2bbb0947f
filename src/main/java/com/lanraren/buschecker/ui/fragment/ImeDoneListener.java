/*
 * Hides the soft keyboard when the user finishes a field, either through the IME done action or
 * through an Enter or D-pad centre key event; OnboardingFragment shares one instance across its
 * forename, surname and email fields.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class ImeDoneListener implements TextView.OnEditorActionListener {
    final OnboardingFragment fragment;

    ImeDoneListener(OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            handled = true;
        }
        // event is null when the action comes from the IME without a key event, so the key checks
        // run only for a real event.
        if (!handled && (event == null ? false : (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))) {
            handled = true;
        }
        if (handled) {

            InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }

        // Returns false in every case, so the platform's default handling of the action still runs
        // after the keyboard is hidden.
        return false;
    }
}
