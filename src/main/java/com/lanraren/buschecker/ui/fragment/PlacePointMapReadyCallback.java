/*
 * Configures the info map once it is ready and centres it on one place point, with a labelled
 * marker from the fragment's marker factory.
 */
package com.lanraren.buschecker.ui.fragment;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class PlacePointMapReadyCallback implements OnMapReadyCallback {
    final PlacePointInfoFragment fragment;
    final PlacePoint place;

    PlacePointMapReadyCallback(PlacePointInfoFragment fragment, PlacePoint place) {
        this.fragment = fragment;
        this.place = place;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Traffic, buildings, indoor maps and the my-location layer are turned off, while all
        // gestures stay enabled.
        googleMap.setTrafficEnabled(false);
        googleMap.setBuildingsEnabled(false);
        googleMap.setIndoorEnabled(false);

        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.setMyLocationEnabled(false);

        // moveCamera jumps without animation and keeps the current zoom, since newLatLng changes
        // only the target.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
        // Add a map marker
        fragment.getMapController()
                .createMarkerForPointWithLabel(place, googleMap, false);
    }
}
