/*
 * Touch handler on the planning progress overlay that cancels the journey planner, records the
 * cancellation and hides the progress display when a touch is released.
 */
package com.lanraren.buschecker.ui.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.device.Flags;

class ProgressCancelTouchListener implements View.OnTouchListener {

    final DirectionsRequestActivity activity;

    ProgressCancelTouchListener(DirectionsRequestActivity directionsrequestactivity) {
        super();
        this.activity = directionsrequestactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Cancelling happens once per tap, on release, not on press or move.
        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            if (Flags.enabled) {
                Log.i(DirectionsRequestActivity.TAG, "Tap detected on ProgressCancelLayout...");
            }
            activity.getJourneyPlanner().cancel();
            activity.setPlanningCancelled(true);
            activity.setProgressVisible(false);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
