/*
 * Mutable name and coordinates; the empty constructor leaves name null and both coordinates at 0.0
 * for later filling.
 */
package com.lanraren.buschecker.datamodel.v2;

/** A name with a latitude and longitude; the base of PlacePoint. */
public class NamedGeoPoint {
    public String name;
    public double lat;
    public double lng;

    public NamedGeoPoint() { }

    public NamedGeoPoint(String name, double lat, double lng) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }
}
