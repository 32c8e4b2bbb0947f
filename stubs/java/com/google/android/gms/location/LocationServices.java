// Stand-in for Google Play services' LocationServices. There is no location provider here: a test or the launcher
// says where the device is with setLocation (a stand-in hook); fused listeners then get that fix and the geofences it
// enters or leaves fire.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    static volatile Location location;

    private LocationServices() {
    }

    /** Stand-in hook: the device is now at this location (null: unknown). Delivered on the main thread. */
    public static void setLocation(Location location) {
        final Location fix = location == null ? null : new Location(location);
        LocationServices.location = fix;
        if (fix == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            FusedLocationApi.deliver(fix);
            GeofencingApi.check(fix);
        });
    }
}
