/*
 * Error values that Gson maps to and from the strings "0" to "2". getValue returns each as an int,
 * with 0 for Unset.
 */
package com.lanraren.buschecker.datamodel.v2;

import com.google.gson.annotations.SerializedName;

public enum DirectionsResponseStatusErrorCodes {
    @SerializedName("0") Unset(0),
    @SerializedName("1") ServerUnavailable(1),
    @SerializedName("2") ServerError(2);

    private final int value;
    DirectionsResponseStatusErrorCodes(int value) {
        this.value = value;
    }

    public int getValue () {
        return this.value;
    }
}
