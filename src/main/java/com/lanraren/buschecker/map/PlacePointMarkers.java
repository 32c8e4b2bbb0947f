/*
 * Keeps one map marker per PlacePoint, found by the point's equals and hashCode, and finds the
 * point for a clicked marker by scanning the stored pairs with IterableUtils.keyOf. Markers are
 * built by the shared PlacePointMarkerFactory with labels shown.
 */
package com.lanraren.buschecker.map;

import app.collect.IterableUtils;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class PlacePointMarkers
{
    private final HashMap<PlacePoint, Marker> markers = new HashMap<PlacePoint, Marker>();
    private PlacePointMarkerFactory markerFactory;

    public PlacePointMarkers(PlacePointMarkerFactory markerFactory) {
        this.markerFactory = markerFactory;
    }


    public void addMarker(GoogleMap googleMap, PlacePoint point, boolean forceRefresh) {
        Marker existingMarker  = markers.get(point);

        if (existingMarker != null)
        {
            // With forceRefresh the old marker leaves the map and a new one takes its place under
            // the same key; otherwise the existing one is kept.
            if( forceRefresh )
            {
                // we already have a marker for this key, however a refresh was requested (so create a new one)
                existingMarker.remove();
                existingMarker = markerFactory.createMarkerForPoint(point, googleMap );
            }
        }
        else
        {
            existingMarker = markerFactory.createMarkerForPoint(point, googleMap );
        }

        markers.put(point, existingMarker);
    }

    public void clearMarkers() {
        for (Marker marker : markers.values())
        {
            marker.remove();
        }
        markers.clear();
    }

    public PlacePoint getPlacePoint(Marker clickedMarker) {
        return IterableUtils.keyOf(markers, clickedMarker);
    }
}
