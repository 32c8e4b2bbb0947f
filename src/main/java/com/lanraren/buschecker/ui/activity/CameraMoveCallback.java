/*
 * Map camera animation callback that sets the map activity's suppressZoom flag once the move
 * finishes; a cancelled animation leaves the flag unchanged.
 */
package com.lanraren.buschecker.ui.activity;

import com.google.android.gms.maps.GoogleMap;

class CameraMoveCallback implements GoogleMap.CancelableCallback {

    final TransitMapActivity.RouteDisplay routeDisplay;

    CameraMoveCallback(TransitMapActivity.RouteDisplay routedisplay) {
        super();
        routeDisplay = routedisplay;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        routeDisplay.activity.suppressZoom = true;
    }
}
