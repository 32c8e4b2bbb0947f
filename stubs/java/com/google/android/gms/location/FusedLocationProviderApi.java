// Stand-in for Google Play services' FusedLocationProviderApi: listeners get the current stand-in location at once,
// then every one set with LocationServices.setLocation, on the main thread.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {
    private final List<LocationListener> listeners = new ArrayList<>();

    FusedLocationProviderApi() {
    }

    /**
     * The client is not checked here, unlike the library, which throws IllegalStateException when
     * it is not connected.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        final Location now = LocationServices.location;
        if (now != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listeners.contains(listener)) listener.onLocationChanged(new Location(now));
            });
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(new Status(0));
    }

    void deliver(Location fix) {
        for (LocationListener listener : new ArrayList<>(listeners)) listener.onLocationChanged(new Location(fix));
    }
}
