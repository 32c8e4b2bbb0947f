/*
 * A FrameLayout that swallows every touch within its bounds. onInterceptTouchEvent claims each
 * event before any child sees it, and onTouchEvent consumes it, so neither its children nor the
 * views behind it receive that input.
 */
package com.lanraren.buschecker.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DirectionsRequestProgressLayout extends FrameLayout {

    public DirectionsRequestProgressLayout(Context context) {
        super(context);
    }

    public DirectionsRequestProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectionsRequestProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        event.getAction();

        return true;
    }
}
