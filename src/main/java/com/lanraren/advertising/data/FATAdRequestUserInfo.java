package com.lanraren.advertising.data;

import android.location.Location;

/**
 * What an ad request may tell about the user: the last known location, or none.
 */
public class FATAdRequestUserInfo {

    //Data vars
    Location location;


    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
