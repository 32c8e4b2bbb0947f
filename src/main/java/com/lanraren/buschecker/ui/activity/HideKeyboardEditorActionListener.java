/*
 * Hides the soft keyboard when the editor reports the Done action, or an Enter or D-pad centre key
 * event. It always returns false, so the text view's default action handling still runs.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardEditorActionListener implements TextView.OnEditorActionListener {
    final ValidationActivity activity;

    HideKeyboardEditorActionListener(ValidationActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = actionId == EditorInfo.IME_ACTION_DONE;
        if (!handled) {
            // The event is null for plain IME actions, so the key code is read only when an event
            // is present.
            handled = event != null &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER);
        }
        if (handled) {
            InputMethodManager in = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
