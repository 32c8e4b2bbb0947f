/*
 * Pairs a LatLng with its spherical Mercator map point, which is computed on first request and
 * then cached. A static helper gives the distance in metres between two such points.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.location.Location;

import com.lanraren.buschecker.datamodel.v2.journeytracking.FATMapPoint;
import com.lanraren.buschecker.datamodel.v2.journeytracking.SphericalMercatorProjection;
import com.google.android.gms.maps.model.LatLng;

public class ProjectedLatLng {
    private LatLng mLatLng;
    private FATMapPoint mMapPoint;

    public ProjectedLatLng(double lat, double lng)
    {
        this(new LatLng(lat, lng));
    }

    public ProjectedLatLng(LatLng latLng) {
        mLatLng = latLng;
        mMapPoint = null;
    }

    /**
     * Projected once from the stored LatLng and reused afterwards.
     */
    public FATMapPoint getMapPoint() {
        if (mMapPoint == null) {
            mMapPoint = SphericalMercatorProjection.ToMapPoint(getLatLng());
        }
        return mMapPoint;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    /**
     * Returns 0 when either argument is null. Otherwise it returns the Location.distanceBetween
     * result in metres, widened from float.
     */
    public static double distanceBetween(ProjectedLatLng latLng1, ProjectedLatLng latLng2) {
        double result = 0D;
        if (latLng1 != null && latLng2 != null) {
            float[] distance = new float[1];
            Location.distanceBetween(latLng1.getLatLng().latitude,latLng1.getLatLng().longitude,latLng2.getLatLng().latitude,latLng2.getLatLng().longitude,distance);
            result = distance[0];
        }
        return result;
    }
}
