package com.lanraren.android.widgets;

import android.view.MotionEvent;
import android.view.View;

/** Handle user pressing the bin icon */
class ClearTextViewTouchListener implements View.OnTouchListener {
    final ClearableTextViewWithSearch search;

    ClearTextViewTouchListener(ClearableTextViewWithSearch search) {
        this.search = search;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every non-release event is consumed here, so the view's own touch handling never sees
        // down or move events.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        // The cast requires that this listener is only set on a ClearableTextViewWithSearch.
        ClearableTextViewWithSearch textView = (ClearableTextViewWithSearch)v;
        // index 2 is the right-hand compound drawable
        if (textView.getCompoundDrawables()[2] == null) {
            // No clear icon shown: treat the touch as a click
            search.notifyClear();
            return false;
        }

        // This is the same right-edge hit test as the icon band. A release anywhere else notifies
        // a click at 99.
        if (event.getX() > textView.getWidth() - textView.getPaddingRight() - search.clearIcon.getIntrinsicWidth()) {
            // The user pressed on the clear icon
            textView.setText("");
            textView.hideClearIcon();
            // The clear listener is optional. Clearing still happens without one.
            if (search.clearListener != null) {
                search.clearListener.onClear(textView);
            }
        }
        else {
            search.notifyClear();
        }

        return false;
    }
}
