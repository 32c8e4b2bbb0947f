// Stand-in for Google Play services' maps Polyline: a live handle on a line that a GoogleMap stand-in keeps in memory.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
    private final GoogleMap map;
    final PolylineOptions options;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        // Later addAll calls on these options change getPoints, unlike the library.
        this.options = options;
    }

    public void remove() {
        map.standInRemove(this);
    }

    public java.util.List<LatLng> getPoints() {
        return new java.util.ArrayList<>(options.points);
    }
}
