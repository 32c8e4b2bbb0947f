/*
 * Holds one predicted arrival for display: line, destination, vehicle tag, server sort position,
 * vehicle id and whether the time is real-time. Its display text comes from a fixed string field
 * rather than being computed.
 */
package com.lanraren.buschecker.datamodel;

/**
 * Represent a single transit arrival.
 */
public class TransitArrival {
    private static final String LOG_TAG = TransitArrival.class.getSimpleName();

    public static final String KEY_LOADING_CELL = "LOADING_CELL";
    public static final String KEY_NO_BUSES_CELL = "NO_BUSES_CELL";

    public String lineName;
    public String destination;
    public String tag;
    public int serverSortOrder;
    public String vehicleID;

    public boolean isRTI;

    public String hardCodedDisplayText;
    public String accessibilityDescription;

    /**
     * Both constructors set the same empty-string and false defaults, so tag, display text and
     * accessibility text start non-null. lineName and destination stay null here unless set later.
     */
    public TransitArrival() {
        serverSortOrder = 0;
        tag = "";
        isRTI = false;
        hardCodedDisplayText = "";
        accessibilityDescription = "";
    }

    public TransitArrival(String ln, String dest) {
        serverSortOrder = 0;
        tag = "";
        isRTI = false;
        hardCodedDisplayText = "";
        accessibilityDescription = "";

        lineName = ln;
        destination = dest;
    }

    public TransitArrival(String ln, String dest, String vehicleTag) {
        this(ln, dest);
        tag = vehicleTag;
    }

    public String getDisplayText() {
        return hardCodedDisplayText;
    }

    public boolean getIsRealTime() {
        return isRTI;
    }

    @Override
    public String toString() {
        return lineName + " - " + destination + " " + getDisplayText();
    }
}
