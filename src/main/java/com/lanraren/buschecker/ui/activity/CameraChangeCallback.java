/*
 * Runs when a map camera animation for the route display completes: it redraws the route only when
 * 3D routes are enabled, then tells the route display the camera has changed.
 */
package com.lanraren.buschecker.ui.activity;

import com.google.android.gms.maps.GoogleMap;

class CameraChangeCallback implements GoogleMap.CancelableCallback {

    final TransitMapActivity.RouteDisplay routeDisplay;

    CameraChangeCallback(TransitMapActivity.RouteDisplay routedisplay) {
        super();
        routeDisplay = routedisplay;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        if (routeDisplay.activity.use3dForRoutes()) {
            routeDisplay.activity.refreshRouteDisplay();
        }
        // Both arguments are null, since a finished animation supplies no values of its own.
        routeDisplay.onCameraChanged(null, null);
    }
}
