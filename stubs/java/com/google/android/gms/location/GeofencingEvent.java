// Stand-in for Google Play services' GeofencingEvent: reads back the transition and geofence ids that the
// GeofencingApi stand-in puts in the intent it sends (it never sends an error).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand-in.transition";
    static final String EXTRA_IDS = "com.google.android.gms.location.stand-in.ids";

    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        if (ids != null) for (final String id : ids) triggeringGeofences.add(() -> id);
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return intent == null ? null : new GeofencingEvent(intent);
    }

    /** The GeofencingApi stand-in never reports an error. */
    public boolean hasError() {
        return false;
    }

    /** Only read after hasError(), which is always false: there is no error code. */
    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
