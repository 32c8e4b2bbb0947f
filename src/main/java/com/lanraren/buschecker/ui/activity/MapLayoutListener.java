/*
 * Waits for the map container's first layout, then fits the activity's map camera to the default
 * bounds from MapCameraStore.
 */
package com.lanraren.buschecker.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanraren.buschecker.helpers.MapCameraStore;
import com.google.android.gms.maps.CameraUpdateFactory;

class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UserDefinedLocationSelectionActivity activity;
    final View view;

    MapLayoutListener(UserDefinedLocationSelectionActivity activity, View mapContainer) {
        this.activity = activity;
        this.view = mapContainer;
    }

    // Runs once after the view has been laid out, then moves the camera to the default bounds.
    @Override
    public void onGlobalLayout() {
        // Unregistering first keeps later layout passes from moving the camera again; the API 16
        // method name replaced the older, deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // Bounds with padding need the map view to have a size, which is why this runs only after
        // layout.
        activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapCameraStore.getDefaultBounds(), MapCameraStore.boundsPadding));
    }
}
