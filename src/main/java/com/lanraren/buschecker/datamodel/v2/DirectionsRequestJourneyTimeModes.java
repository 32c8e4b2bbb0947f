/*
 * Journey time modes. SerializedName makes Gson write and read them as the strings "0" and "1",
 * while getValue gives the matching int.
 */
package com.lanraren.buschecker.datamodel.v2;

import com.google.gson.annotations.SerializedName;

public enum DirectionsRequestJourneyTimeModes {
    @SerializedName("0")
    DepartAfter(0),
    @SerializedName("1")
    ArriveBy(1);

    private final int value;
    private DirectionsRequestJourneyTimeModes(int value) {
        this.value = value;
    }

    public int getValue () {
        return this.value;
    }
}
