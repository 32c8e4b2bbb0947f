// Stand-in for Google Play services' StreetViewPanorama: there is no imagery here, so every position has no panorama
// and the change listener hears null.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {
    private OnStreetViewPanoramaChangeListener changeListener;

    StreetViewPanorama() {
    }

    /**
     * Position and radius are ignored, unlike the library, which looks for a panorama within
     * radius metres of position.
     */
    public void setPosition(LatLng position, int radius) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (changeListener != null) changeListener.onStreetViewPanoramaChange(null);
        });
    }

    /** With no panorama there is nothing to turn. */
    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }
}
