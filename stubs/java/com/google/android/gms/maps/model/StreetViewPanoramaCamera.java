// Stand-in for Google Play services' maps StreetViewPanoramaCamera: where a street view looks (nothing reads it here:
// there is no panorama to turn).
package com.google.android.gms.maps.model;

public class StreetViewPanoramaCamera {
    private StreetViewPanoramaCamera() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder bearing(float bearing) {
            return this;
        }

        public StreetViewPanoramaCamera build() {
            return new StreetViewPanoramaCamera();
        }
    }
}
