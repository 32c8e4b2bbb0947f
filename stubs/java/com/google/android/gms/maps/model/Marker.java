// Stand-in for Google Play services' maps Marker: a live handle on a marker that a GoogleMap stand-in keeps in memory.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Markers are not drawn here, so rotation changes nothing. */
    public void setRotation(float rotation) {
    }

    public void showInfoWindow() {
        map.standInSetInfoWindow(this, true);
    }

    public void hideInfoWindow() {
        map.standInSetInfoWindow(this, false);
    }

    /** Markers are always visible here: nothing hides them. */
    public boolean isVisible() {
        return true;
    }

    public void remove() {
        hideInfoWindow();
        map.standInRemove(this);
    }
}
