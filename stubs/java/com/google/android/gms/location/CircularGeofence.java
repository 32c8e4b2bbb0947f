// Stand-in for the geofence that Google Play services' Geofence.Builder builds: a circle, its transitions and expiry.
package com.google.android.gms.location;

final class CircularGeofence implements Geofence {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    /** elapsedRealtime after which it is gone, or NEVER_EXPIRE. */
    final long expiry;

    CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expiry) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiry = expiry;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
