/*
 * Stores a position as two boxed doubles and rebuilds a Location on demand.
 */
package com.lanraren.advertising.data;

import android.location.Location;

/**
 * What an ad request may tell about the user: the last known location, or none. The position is kept as plain
 * numbers so the info goes through the JSON hand-over to AdFragment.
 */
public class FATAdRequestUserInfo {

    //Data vars
    Double latitude;
    Double longitude;


    public Location getLocation() {
        // Both coordinates must be set; the rebuilt Location has an empty provider and carries
        // only latitude and longitude.
        if (latitude == null || longitude == null) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public void setLocation(Location location) {
        // A null location throws here.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
