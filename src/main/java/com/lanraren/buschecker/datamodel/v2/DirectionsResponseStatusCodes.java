/*
 * Status values that Gson maps to and from the strings "0" to "3". getValue returns the same
 * number as an int.
 */
package com.lanraren.buschecker.datamodel.v2;

import com.google.gson.annotations.SerializedName;

public enum DirectionsResponseStatusCodes {
    @SerializedName("0") Unset(0),
    @SerializedName("1") OK(1),
    @SerializedName("2") Warnings(2),
    @SerializedName("3") Errors(3);

    private final int value;
    private DirectionsResponseStatusCodes(int value) {
        this.value = value;
    }

    public int getValue () {
        return this.value;
    }
}
