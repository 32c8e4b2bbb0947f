/*
 * Holds one stop alert: a named circular region with a radius, a lifetime and transition types,
 * plus the wall-clock time it was created. isExpired compares the time elapsed since creation with
 * the lifetime. toGeofence turns the alert into a Play Services Geofence for registration.
 */
package com.lanraren.mapping;

import com.google.android.gms.location.Geofence;

import java.util.Date;

public class StopAlert {

    private String name;
    private final double latitude;
    private final double longitude;
    private final String id;
    private final float radius;
    private int transitionTypes;
    private long durationMillis;
    private final long createdAt;


    public StopAlert(String name, String id, double latitude, double longitude, float radius, long durationMillis, int transitionTypes)
    {
        this.name = name;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.durationMillis = durationMillis;
        this.transitionTypes = transitionTypes;

        // Cache date of creation so we know if it has expired later, when the APP is restarted
        this.createdAt = new Date().getTime();
    }

    public boolean isExpired()
    {
        // The alert expires once elapsed time reaches the duration. With durationMillis 600000 and
        // creation at 1000 ms, it is expired from 601000 ms on. Because this is wall-clock time,
        // changing the device clock shifts the result.
        long deltaMillis = (new Date().getTime()) - createdAt;
        return (deltaMillis >= durationMillis);
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getId() {
        return id;
    }

    public float getRadius() {
        return radius;
    }

    public Geofence toGeofence()
    {
        Geofence.Builder builder = new Geofence.Builder();
        // The request id is the name, which is also the key StopAlertCache indexes alerts by.
        builder.setRequestId(getName());
        builder.setTransitionTypes(transitionTypes);
        builder.setCircularRegion(getLatitude(), getLongitude(), getRadius());
        builder.setExpirationDuration(durationMillis);

        return builder.build();
    }

}
