package com.lanraren.buschecker.ui.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Forwards marker taps to the map activity.
 */
class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final TransitMapActivity activity;

    MarkerClickListener(TransitMapActivity a) {
        activity = a;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.onMarkerClicked(marker);

        // return false so the map's default behaviour of showing infoWindow still occurs
        return false;
    }
}
