/*
 * Wraps the arrivals for one stop board together with settings for how they are shown and
 * auto-refreshed. Two queries scan the list for real-time status. One reports whether any arrival
 * is real-time and caches that answer. The other reports whether real-time and scheduled arrivals
 * are mixed.
 */
package com.lanraren.buschecker.datamodel;

import java.util.ArrayList;

/**
 * Collection of TransitArrivals
 */
public class TransitArrivals {

    public final ArrayList<TransitArrival> arrivals;
    public final boolean interstitialPermitted;

    /**
     * whether automatic refreshes are permitted to this transit arrivals
     */
    public final boolean enableAutoRefresh;

    /**
     * the length of time to wait between auto refreshes (if relevant).
     */
    public final int autoRefreshDuration;

    /**
     * what "no data" label to show (if relevant)
     */
    public final String noDataLabel;

    public final String stopBoardId;

    private Boolean areAnyArrivalsRealtime;

    /**
     * Computed on the first call and then returned from the cached Boolean, so arrivals added or
     * changed afterwards do not alter the answer. An empty list gives false.
     */
    public boolean getAreAnyArrivalsRealtime() {
        if (areAnyArrivalsRealtime == null) {
            areAnyArrivalsRealtime = false;
            for (TransitArrival arrival : arrivals) {
                if (arrival.getIsRealTime()) {
                    areAnyArrivalsRealtime = true;
                    break;
                }
            }
        }

        return areAnyArrivalsRealtime;
    }

    /**
     * Recomputed on every call. It is true only when both kinds occur, for example one real-time
     * and two scheduled arrivals. An empty or single-kind list gives false.
     */
    public boolean getAreMixedPredictionTypes() {
        boolean r = false;
        boolean hasRealtime = false;
        boolean hasScheduled = false;
        for (TransitArrival a : arrivals) {
            if (a.getIsRealTime()) {
                hasRealtime = true;
            } else {
                hasScheduled = true;
            }
        }

        if (hasRealtime && hasScheduled) {
            r = true;
        }

        return r;
    }

    /**
     * The arrivals list is kept by reference, so later changes the caller makes to it show through
     * here.
     */
    public TransitArrivals(ArrayList<TransitArrival> arrivals, boolean interstitialPermitted, boolean enableAutoRefresh, int autoRefreshDuration, String noDataLabel, String stopId) {
        this.arrivals = arrivals;
        this.interstitialPermitted = interstitialPermitted;
        this.enableAutoRefresh = enableAutoRefresh;
        this.autoRefreshDuration = autoRefreshDuration;
        this.noDataLabel = noDataLabel;
        this.stopBoardId = stopId;
    }
}
