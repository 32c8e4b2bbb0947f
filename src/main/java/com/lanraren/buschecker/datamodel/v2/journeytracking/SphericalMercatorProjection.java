package com.lanraren.buschecker.datamodel.v2.journeytracking;

import com.lanraren.buschecker.datamodel.v2.ProjectedLatLng;
import com.google.android.gms.maps.model.LatLng;

/**
 * Mercator projection as a pair of functions to convert latitude/longitude coordinates to world pixel
 * coordinates and back again, assuming 256x256 tiles.
 */
public class SphericalMercatorProjection {
    final static double WORLD_WIDTH = 256.0;

    /**
     * Maps longitude -180..180 to x 0..256, so longitude 0 gives x 128. The equator gives y 128,
     * and y grows southward because of the negated divisor.
     */
    public static FATMapPoint ToMapPoint(LatLng latLng) {
        double x = 0.5 + latLng.longitude / 360;
        double y = Math.log((1 + Math.sin(Math.toRadians(latLng.latitude))) /
                (1 - Math.sin(Math.toRadians(latLng.latitude)))) * 0.5 / -(2 * Math.PI) + 0.5;
        return new FATMapPoint(x * WORLD_WIDTH, y * WORLD_WIDTH);
    }

    public static ProjectedLatLng ToProjectedLatLng(FATMapPoint mp) {
        double x = ((mp.getX() / WORLD_WIDTH) - 0.5) * 360.0;

        double y = 0.5 - (mp.getY() / WORLD_WIDTH);

        // Inverse of the y formula above. y is recentred so that world pixel 128 maps back to
        // latitude 0.
        double lat = 90.0 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new ProjectedLatLng(lat, x);
    }
}
