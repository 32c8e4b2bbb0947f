// Stand-in for Google Play services' GeofencingRequest and its Builder: the geofences to add (made by Geofence.Builder)
// and which of them fire at once when the device is already inside.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    final List<CircularGeofence> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<CircularGeofence> geofences, int initialTrigger) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<CircularGeofence> geofences = new ArrayList<>();
        private int initialTrigger;

        public Builder addGeofences(List<Geofence> geofences) {
            for (Geofence geofence : geofences) this.geofences.add((CircularGeofence) geofence);
            return this;
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public GeofencingRequest build() {
            // An empty request builds here, unlike the library, which throws when no geofence was
            // added.
            return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
        }
    }
}
