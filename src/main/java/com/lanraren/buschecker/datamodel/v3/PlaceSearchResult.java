package com.lanraren.buschecker.datamodel.v3;

import b.c.c.a.c_2;

import java.io.Serializable;

public class PlaceSearchResult implements Serializable {
    /**
     * The serialized names differ from the constant names in places, for example AIR is "Air" and
     * ELECTRIC_VEHICLE is "ElectricVehicle". Use getValue(), not name(), to get the wire form.
     */
    public enum StopMode {
        @c_2("Tram")
        TRAM("Tram"),
        @c_2("Subway")
        SUBWAY("Subway"),
        @c_2("Rail")
        RAIL("Rail"),
        @c_2("Bus")
        BUS("Bus"),
        @c_2("Ferry")
        FERRY("Ferry"),
        @c_2("CableCar")
        CABLECAR("CableCar"),
        @c_2("Gondola")
        GONDOLA("Gondola"),
        @c_2("Funicular")
        FUNICULAR("Funicular"),
        @c_2("Air")
        AIR("Air"),
        @c_2("Walking")
        WALKING("Walking"),
        @c_2("CycleOwned")
        CYCLE_OWNED("CycleOwned"),
        @c_2("CycleHired")
        CYCLE_HIRED("CycleHired"),
        @c_2("Car")
        CAR("Car"),
        @c_2("Coach")
        COACH("Coach"),
        @c_2("ElectricVehicle")
        ELECTRIC_VEHICLE("ElectricVehicle"),
        @c_2("Multiple")
        MULTIPLE("Multiple"),
        @c_2("Unset")
        UNSET("Unset");

        private final String value;
        StopMode(String val) {
            this.value = val;
        }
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
