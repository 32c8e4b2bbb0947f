/*
 * Callback receiving the tracker, the settled camera position and the visible bounds recorded with
 * it.
 */
package com.lanraren.buschecker.map;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public interface CameraListener {
    void onCameraChanged(CameraTracker sender, CameraPosition position, LatLngBounds bounds);
}
