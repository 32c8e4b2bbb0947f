/*
 * Passes taps on a marker's info window, with the marker unchanged, to
 * TransitMapActivity.onMarkerInfoTapped.
 */
package com.lanraren.buschecker.ui.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerInfoClickListener implements GoogleMap.OnInfoWindowClickListener {
    final TransitMapActivity activity;

    MarkerInfoClickListener(TransitMapActivity a) {
        activity = a;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        activity.onMarkerInfoTapped(marker);
    }
}
