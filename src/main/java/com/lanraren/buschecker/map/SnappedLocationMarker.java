/*
 * Shows a single marker at a projected position, creating it on the first showAt and only moving
 * it on later calls; hide removes it so the next showAt builds it again. The last point shown is
 * kept in point.
 */
package com.lanraren.buschecker.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.res.IdResources;

import com.lanraren.buschecker.datamodel.v2.ProjectedLatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class SnappedLocationMarker
{
    private Marker marker;
    private ProjectedLatLng point;

    public void showAt(Context context, ProjectedLatLng point, GoogleMap googleMap)
    {
        // A null map, context or point leaves both the marker and the stored point unchanged.
        if (googleMap == null || context == null || point == null)
        {
            return;
        }

        this.point = point;

        if (this.marker == null)
        {
            Bitmap snappedMarkerImage = null;

            // Decoded only when the marker is created; later calls just move the existing marker.
            snappedMarkerImage = BitmapFactory.decodeResource(context.getResources(), IdResources.ic_snapped_location_marker);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(this.point.getLatLng());
            markerOptions.title("");
            markerOptions.snippet("");
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.infoWindowAnchor(0.0f, 0f);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(snappedMarkerImage));

            marker = googleMap.addMarker(markerOptions);
        }
        else
        {
            marker.setPosition(this.point.getLatLng());
        }
    }

    public void hide()
    {
        if (marker != null)
        {
            marker.remove();
            marker = null;
        }
    }

    public boolean isMarker(Marker possibleMarker) {
        // Returns false while the marker is hidden, so no other marker matches.
        if(marker != null) {
            return marker.equals(possibleMarker);
        }
        return false;
    }
}
