/*
 * A one-shot layout callback: at the first global layout after it is registered, it unregisters
 * itself and asks the activity to restore the saved camera.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs once the map container has been laid out after a switch to the map, then restores the
 * camera saved before the route.
 */
class TransitMapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TransitMapActivity activity;
    final View view;

    TransitMapLayoutListener(TransitMapActivity activity, View mapContainer) {
        this.activity = activity;
        this.view = mapContainer;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed before the restore so that later layout passes never repeat it.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.restorePreRouteCamera();
    }
}
