/*
 * Serializable result of a place search: a code, name, locality, location, icon URL, a raw
 * place-point type string and a transport mode parsed into StopMode.
 */
package com.lanraren.buschecker.datamodel.v3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaceSearchResult implements Serializable {
    /**
     * Unlike the numeric VehicleTypes codes, modes arrive as names, and several differ from the
     * constant spelling, e.g. "Air" maps to AIR, "ElectricVehicle" to ELECTRIC_VEHICLE and
     * "CycleOwned" to CYCLE_OWNED.
     */
    public enum StopMode {
        @SerializedName("Tram")
        TRAM("Tram"),
        @SerializedName("Subway")
        SUBWAY("Subway"),
        @SerializedName("Rail")
        RAIL("Rail"),
        @SerializedName("Bus")
        BUS("Bus"),
        @SerializedName("Ferry")
        FERRY("Ferry"),
        @SerializedName("CableCar")
        CABLECAR("CableCar"),
        @SerializedName("Gondola")
        GONDOLA("Gondola"),
        @SerializedName("Funicular")
        FUNICULAR("Funicular"),
        @SerializedName("Air")
        AIR("Air"),
        @SerializedName("Walking")
        WALKING("Walking"),
        @SerializedName("CycleOwned")
        CYCLE_OWNED("CycleOwned"),
        @SerializedName("CycleHired")
        CYCLE_HIRED("CycleHired"),
        @SerializedName("Car")
        CAR("Car"),
        @SerializedName("Coach")
        COACH("Coach"),
        @SerializedName("ElectricVehicle")
        ELECTRIC_VEHICLE("ElectricVehicle"),
        @SerializedName("Multiple")
        MULTIPLE("Multiple"),
        @SerializedName("Unset")
        UNSET("Unset");

        private final String value;
        StopMode(String val) {
            this.value = val;
        }
        /**
         * Returns the JSON name, not name(), which for CYCLE_OWNED would give the constant
         * spelling instead.
         */
        public String getValue() { return this.value; }
    }

    public String primaryCode;

    public String name;

    /** PlacePointType string value. */
    public String placePointType;
    public GeoLocation location;

    public String locality;
    public String iconUrl;
    public StopMode stopMode;
}
