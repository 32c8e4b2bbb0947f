/*
 * Serializable pair of doubles; both read 0.0 after the empty constructor runs.
 */
package com.lanraren.buschecker.datamodel.v3;

import java.io.Serializable;

/** A latitude and longitude in degrees. */
public class GeoLocation implements Serializable {
    public double lat;
    public double lng;

    public GeoLocation() {
    }
}
