// Stand-in for Google Play services' maps Circle: a live handle on a circle that a GoogleMap stand-in keeps in memory.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;

    /** Made by GoogleMap.addCircle. */
    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
    }

    public void remove() {
        map.standInRemove(this);
    }
}
