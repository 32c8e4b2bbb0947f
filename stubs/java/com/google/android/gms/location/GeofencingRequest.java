// Stand-in for Google Play services' GeofencingRequest and its Builder, which checks its input like the real one.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    public static final int INITIAL_TRIGGER_DWELL = 4;

    final List<CircularGeofence> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<CircularGeofence> geofences, int initialTrigger) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<CircularGeofence> geofences = new ArrayList<>();
        private int initialTrigger = INITIAL_TRIGGER_ENTER | INITIAL_TRIGGER_DWELL;

        /** Null entries are skipped; each geofence must come from Geofence.Builder. */
        public Builder addGeofences(List<Geofence> geofences) {
            if (geofences == null) return this;
            for (Geofence geofence : geofences) {
                if (geofence == null) continue;
                if (!(geofence instanceof CircularGeofence)) throw new IllegalArgumentException("Geofence must be created using Geofence.Builder.");
                this.geofences.add((CircularGeofence) geofence);
            }
            return this;
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger & 7;
            return this;
        }

        public GeofencingRequest build() {
            if (geofences.isEmpty()) throw new IllegalArgumentException("No geofence has been added to this request.");
            return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
        }
    }
}
