/*
 * When the street view panorama is ready, moves it to the activity's place point and, if the point
 * has a bearing, turns the camera to that bearing; with no place point the panorama is left as it
 * is.
 */
package com.lanraren.buschecker.ui.activity;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

class PlacePointCameraCallback implements OnStreetViewPanoramaReadyCallback {

    final PlacePointInfoActivity activity;

    PlacePointCameraCallback(PlacePointInfoActivity placepointinfoactivity) {
        super();
        activity = placepointinfoactivity;
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetviewpanorama) {
        PlacePoint placepoint = activity.getPlacePoint();
        if (placepoint != null) {
            // 50 is the radius in metres within which the nearest panorama is searched for.
            streetviewpanorama.setPosition(placepoint.getLatLng(), 50);
            if (placepoint.getBearing() != null) {
                StreetViewPanoramaCamera.Builder builder = StreetViewPanoramaCamera.builder();
                builder.bearing(placepoint.getBearing().floatValue());
                // A zero duration applies the bearing at once instead of animating.
                streetviewpanorama.animateTo(builder.build(), 0L);
            }
        }
    }
}
