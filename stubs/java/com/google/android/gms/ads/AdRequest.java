// Stand-in for Google Mobile Ads' AdRequest: what an ad load asks for (no ad network answers it here).
package com.google.android.gms.ads;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Location location;
    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        location = builder.location;
        testDevices = new HashSet<>(builder.testDevices);
    }

    public static final class Builder {
        private Location location;
        private final Set<String> testDevices = new HashSet<>();

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
