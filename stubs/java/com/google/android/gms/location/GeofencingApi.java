// Stand-in for Google Play services' GeofencingApi: keeps the geofences added, and when the stand-in location
// (LocationServices.setLocation) enters or leaves one, sends its PendingIntent with the transition and geofence id.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private final Map<String, Watched> watched = new LinkedHashMap<>();

    GeofencingApi() {
    }

    /** A geofence being watched: where the device was last (null: not known yet). */
    private static final class Watched {
        final CircularGeofence geofence;
        final PendingIntent intent;
        final Context context;
        final int initialTrigger;
        Boolean inside;

        Watched(CircularGeofence geofence, PendingIntent intent, Context context, int initialTrigger) {
            this.geofence = geofence;
            this.intent = intent;
            this.context = context;
            this.initialTrigger = initialTrigger;
        }
    }

    /** Geofences with a request id already added replace the old ones. */
    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        for (CircularGeofence geofence : request.geofences) {
            // Nothing limits the count here, and neither the connection nor the permission is
            // checked; the library refuses more than 100 geofences per app and throws when the
            // client is not connected or location permission is missing.
            watched.put(geofence.requestId, new Watched(geofence, intent, client.getContext(), request.initialTrigger));
        }
        final Location now = LocationServices.location;
        if (now != null) new Handler(Looper.getMainLooper()).post(() -> check(now));
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        watched.keySet().removeAll(requestIds);
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
        watched.values().removeIf(w -> w.intent.equals(intent));
        return new PendingResult<>(new Status(0));
    }

    /** The first known location fires the request's initial triggers; later ones fire on crossing the edge. */
    void check(Location fix) {
        float[] distance = new float[1];
        for (Watched w : new ArrayList<>(watched.values())) {
            CircularGeofence g = w.geofence;
            if (g.expiry != Geofence.NEVER_EXPIRE && SystemClock.elapsedRealtime() > g.expiry) {
                watched.remove(g.requestId);
                continue;
            }
            Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), g.latitude, g.longitude, distance);
            // A transition fires the moment a fix crosses the radius; dwell transitions are never
            // reported here.
            boolean inside = distance[0] <= g.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean fire = w.inside == null ? (w.initialTrigger & transition) != 0 : w.inside != inside;
            w.inside = inside;
            if (fire && (g.transitionTypes & transition) != 0) {
                Intent fillIn = new Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putExtra(GeofencingEvent.EXTRA_IDS, new String[]{g.requestId});
                try {
                    w.intent.send(w.context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    watched.remove(g.requestId);
                }
            }
        }
    }
}
