// Stand-in for Google Mobile Ads' AdRequest: what an ad load asks for (no ad network answers it here).
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder setLocation(Location location) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * The builder's location and test devices are dropped, so the request carries nothing.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
