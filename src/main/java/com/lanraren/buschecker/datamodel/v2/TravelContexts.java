/*
 * Travel mode enum that Gson reads from the numeric strings "0" to "3"; getValue returns the
 * matching int.
 */
package com.lanraren.buschecker.datamodel.v2;

import com.google.gson.annotations.SerializedName;

public enum TravelContexts {
    @SerializedName("0")
    Transit(0),
    @SerializedName("1")
    Driving(1),
    @SerializedName("2")
    Walking(2),
    @SerializedName("3")
    Cycling(3);

    private final int value;
    TravelContexts(int val) {
        this.value = val;
    }
    public int getValue() { return this.value; }
}
