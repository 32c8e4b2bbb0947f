/*
 * Once the street view panorama is ready, registers a StreetViewLocationListener holding this
 * callback, so that later panorama changes show the panel view, or the fallback view when no
 * panorama is found.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;

class StreetViewReadyCallback implements OnStreetViewPanoramaReadyCallback {

    final View fallbackView;
    final PlacePointInfoActivity activity;
    final View panelView;

    StreetViewReadyCallback(PlacePointInfoActivity placepointinfoactivity, View panelView, View fallbackView) {
        super();
        activity = placepointinfoactivity;
        this.panelView = panelView;
        this.fallbackView = fallbackView;
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetviewpanorama) {
        streetviewpanorama.setOnStreetViewPanoramaChangeListener(new StreetViewLocationListener(this));
    }
}
