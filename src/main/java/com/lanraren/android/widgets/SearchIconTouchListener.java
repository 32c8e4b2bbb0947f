/*
 * Clears a ClearableEditTextWithSearch when a finger lifts over its right-hand clear icon, then
 * hides the icon; every path returns false, so the touch is never consumed and the field still
 * handles it normally.
 */
package com.lanraren.android.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/** Handle user pressing the bin to clear the field. */
class SearchIconTouchListener implements View.OnTouchListener {
    final ClearableEditTextWithSearch search;

    SearchIconTouchListener(ClearableEditTextWithSearch search) {
        this.search = search;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText editText = search;

        // index 2 is the right-hand compound drawable
        if (editText.getCompoundDrawables()[2] == null) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Icon hit test: with width 400, right padding 16 and a 48-pixel icon, a lift at any x
        // above 336 clears the text.
        if (event.getX() > editText.getWidth() - editText.getPaddingRight() - search.clearIcon.getIntrinsicWidth()) {
            editText.setText("");
            search.hideClearIcon();
        }
        return false;
    }

}
