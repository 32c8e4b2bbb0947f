/*
 * Captures a camera position and the visible bounds when it is created. When run, it passes
 * exactly those captured values to onMapPannedOrZoomed, even if the map has moved since.
 */
package com.lanraren.buschecker.ui.activity;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Hands a settled camera move to the activity on the UI thread.
 */
class TransitMapCameraRunnable implements Runnable {
    final TransitMapActivity activity;
    final CameraPosition position;
    final LatLngBounds bounds;

    TransitMapCameraRunnable(TransitMapActivity activity, CameraPosition position, LatLngBounds bounds) {
        this.activity = activity;
        this.position = position;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        activity.onMapPannedOrZoomed(position, bounds);
    }
}
