// Stand-in for Google Play services' maps CameraUpdate: a camera move, worked out against the map when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding, LatLng target, float zoom) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
        this.target = target;
        this.zoom = zoom;
    }

    /** A NaN zoom keeps the map's zoom; bounds are fitted, north up and flat, inside the padded view. */
    CameraPosition apply(GoogleMap map) {
        CameraPosition now = map.getCameraPosition();
        if (position != null) return position;
        if (target != null) return new CameraPosition(target, Float.isNaN(zoom) ? now.zoom : zoom, now.tilt, now.bearing);
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360.0) % 360.0;
        // The fit is linear in degrees, without Mercator, and a view not laid out yet falls back
        // to the screen size, where the library throws IllegalStateException.
        double perPixel = Math.max(lngSpan / Math.max(1, map.width() - 2 * padding), latSpan / Math.max(1, map.height() - 2 * padding));
        double fit = perPixel > 0 ? Math.log(map.degreesPerPixel(0) / perPixel) / Math.log(2) : 21.0;
        return new CameraPosition(bounds.getCenter(), (float) Math.max(2.0, Math.min(21.0, fit)), 0.0f, 0.0f);
    }
}
