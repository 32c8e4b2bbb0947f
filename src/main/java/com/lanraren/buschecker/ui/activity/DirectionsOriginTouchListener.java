/*
 * Makes a touch on the origin field switch the directions activity to editing the origin, then
 * redraws the from/to texts and the highlighted backgrounds.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;

class DirectionsOriginTouchListener implements View.OnTouchListener {

    final DirectionsRequestActivity activity;

    DirectionsOriginTouchListener(DirectionsRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The direction is set first, so the texts and backgrounds are refreshed after the change
        // has taken effect.
        activity.setActiveDirection(DirectionsRequest.ActiveDirection.origin);
        activity.updateFromToTexts();
        activity.refreshActiveTextBackgrounds(activity.getActivePlacePoint());
        // Returning false leaves the touch unconsumed, so the touched view still receives and
        // handles it itself.
        return false;
    }
}
