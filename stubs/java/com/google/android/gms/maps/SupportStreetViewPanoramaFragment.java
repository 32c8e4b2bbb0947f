// Stand-in for Google Play services' SupportStreetViewPanoramaFragment: shows a plain view and hands its
// StreetViewPanorama (which never finds a panorama) to each getStreetViewPanoramaAsync callback, posted to the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportStreetViewPanoramaFragment extends Fragment {
    private StreetViewPanorama panorama;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onStreetViewPanoramaReady(panorama()));
    }

    private StreetViewPanorama panorama() {
        if (panorama == null) panorama = new StreetViewPanorama();
        return panorama;
    }
}
