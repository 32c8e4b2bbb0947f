/*
 * Mutable option set; the walking distance is held privately in metres but is read and written in
 * kilometres.
 */
package com.lanraren.buschecker.datamodel.v2;

import java.util.ArrayList;

/** The user's journey planning options, sent with each DirectionsRequest. */
public class DirectionsRequestOptions {
    public ArrayList<VehicleTypes> acceptableVehicleTypes;
    /**
     * Null means no limit.
     */
    public Integer maximumLegs;
    /**
     * In km/h.
     */
    public double walkSpeed;
    public Boolean accessibilityNoStairs;
    /**
     * Example: setWalkingDistanceKm(1.5) stores 1500.0 and getWalkingDistanceKm returns 1.5; if it
     * is never set, it reads 0.0.
     */
    private double walkingDistanceMetres;

    public DirectionsRequestOptions() {
    }

    /**
     * Null marks the accessibility options as unset.
     */
    public void setAllAccessibilityOptions(Boolean value) {
        // No-stairs is the only accessibility option, so this sets just that field.
        accessibilityNoStairs = value;
    }

    public double getWalkingDistanceKm() {
        return walkingDistanceMetres / 1000.0;
    }

    public void setWalkingDistanceKm(double km) {
        walkingDistanceMetres = km * 1000.0;
    }
}
