/*
 * Clears the text when a touch ends on the clear icon at the right edge of a ClearableEditText.
 */
package com.lanraren.android.widgets;

import android.view.MotionEvent;
import android.view.View;

class ClearIconTouchListener implements View.OnTouchListener
{
    final ClearableEditText editText;

    ClearIconTouchListener(ClearableEditText editText)
    {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        //Clear Icon
        if (editText.getCompoundDrawables()[2] == null)
        {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP)
        {
            return false;
        }
        // Only the x position is tested. With a width of 400, right padding of 16 and a 48-wide
        // icon, a lift past x 336 clears. Every path returns false, so the edit text still handles
        // the touch itself.
        if (event.getX() > editText.getWidth() - editText.getPaddingRight() - editText.clearIcon.getIntrinsicWidth())
        {
            editText.setText("");
            editText.hideClearIcon();
        }
        return false;
    }
}
