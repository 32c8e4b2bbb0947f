package com.lanraren.buschecker.ui.activity;

import android.util.Log;
import android.view.View;

import app.device.Flags;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

class StreetViewLocationListener implements StreetViewPanorama.OnStreetViewPanoramaChangeListener {

    final StreetViewReadyCallback callback;

    StreetViewLocationListener(StreetViewReadyCallback streetviewreadycallback) {
        super();
        callback = streetviewreadycallback;
    }

    @Override
    public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetviewpanoramalocation) {
        if (Flags.enabled) {
            Log.i(PlacePointInfoActivity.TAG, "onStreetViewPanoramaChange with location " + (streetviewpanoramalocation != null ? "not null" : "null"));
        }
        // A null location means no panorama exists here, so the fallback view, if there is one, is
        // shown in place of the panel.
        if (streetviewpanoramalocation != null) {
            callback.panelView.setVisibility(View.VISIBLE);
        } else if (callback.fallbackView != null)
            callback.fallbackView.setVisibility(View.VISIBLE);
    }
}
