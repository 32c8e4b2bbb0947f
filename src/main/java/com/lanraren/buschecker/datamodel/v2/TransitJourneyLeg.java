/*
 * Extends JourneyLeg with the ordered stop calls of a transit ride. Most methods look up stops by
 * primaryCode through indexOfStop and treat its -1 result as no match. applyAdvanceAndPhaseToStops
 * writes each call's stopProgress, which getStopScheduledCallForProgress then scans, so it must
 * run first. calculateStopCallTimes uses the reference stop index to mark the departure call and
 * fill in relative times.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A journey leg ridden on a transit vehicle, with the stops it calls at. */
public class TransitJourneyLeg extends JourneyLeg {

    public ArrayList<TransitStopScheduledCall> scheduledStopCalls;
    /**
     * Expands the stop calls in the journey list; routes loaded from a stop board show them at
     * once.
     */
    public boolean showStops;
    public TransitRouteInfo linkedTransitRouteInfo;
    /**
     * The stop the route was asked for, such as the stop board it was opened from.
     */
    public String referenceStopID;
    private String direction;

    /**
     * Index in scheduledStopCalls of the call at referenceStopID, or -1 if there is none.
     */
    public int getReferenceStopIndex() {
        return indexOfStop(referenceStopID);
    }

    public boolean containsStop(TransitStop stop) {
        return stop != null && containsStopID(stop.primaryCode);
    }

    public boolean containsStopID(String stopID) {
        return indexOfStop(stopID) != -1;
    }

    /**
     * Index in scheduledStopCalls of the call at the stop with this primaryCode, or -1 if there is
     * none.
     */
    private int indexOfStop(String stopID) {
        // A null or empty id, or no calls, gives -1; when a stop repeats, the first index wins.
        if (!TextUtils.isEmpty(stopID) && scheduledStopCalls != null) {
            for (int i = 0; i < scheduledStopCalls.size(); i++) {
                // Calls without a stop are skipped rather than failing.
                TransitStop stop = scheduledStopCalls.get(i).stop;
                if (stop != null && stopID.equals(stop.primaryCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The label of this leg in a choice of directions: the server's direction, else the name of
     * the last stop.
     */
    public String getDirection() {
        if (!TextUtils.isEmpty(direction)) {
            return direction;
        }
        if (scheduledStopCalls != null && scheduledStopCalls.size() > 0) {
            TransitStop lastStop = scheduledStopCalls.get(scheduledStopCalls.size() - 1).stop;
            if (lastStop != null) {
                return lastStop.getName();
            }
        }
        // Returns an empty string when there is no direction and there are no calls or no last
        // stop.
        return "";
    }

    /**
     * Places each stop call on the progress bar as the dots are drawn: the first stop at the start
     * of the line, the intermediate stops one advance apart after the phase, the last at its end.
     */
    public void applyAdvanceAndPhaseToStops(float advance, float phase) {
        if (scheduledStopCalls != null) {
            // Example: lineStart 10, lineLength 100, phase 5, advance 20 and four calls give 10,
            // 15, 35 and 110. A single call gets only lineStart, because index 0 is checked first.
            int last = scheduledStopCalls.size() - 1;
            for (int i = 0; i <= last; i++) {
                TransitStopScheduledCall call = scheduledStopCalls.get(i);
                if (i == 0) {
                    call.stopProgress = lineStart;
                } else if (i == last) {
                    call.stopProgress = lineStart + lineLength;
                } else {
                    call.stopProgress = lineStart + phase + (i - 1) * advance;
                }
            }
        }
    }

    @Override
    public boolean hasStopCalls() {
        return scheduledStopCalls != null && scheduledStopCalls.size() > 0;
    }

    /**
     * The last stop call at or before the given progress-bar position, or null before the first.
     */
    @Override
    public TransitStopScheduledCall getStopScheduledCallForProgress(float progress) {
        TransitStopScheduledCall result = null;
        if (scheduledStopCalls != null) {
            for (TransitStopScheduledCall call : scheduledStopCalls) {
                // Relies on calls ordered by rising stopProgress. With the positions 10, 15, 35
                // and 110, progress 40 returns the call at 35 and progress 5 returns null.
                if (call.stopProgress <= progress) {
                    result = call;
                } else {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * With a base time, each call gets its time relative to it, and the call at the reference stop
     * is marked as the departure stop. Without one, calls show their scheduled times.
     */
    @Override
    public void calculateStopCallTimes(Date baseTime) {
        if (baseTime == null || scheduledStopCalls == null) {
            return;
        }
        int referenceIndex = getReferenceStopIndex();
        for (int i = 0; i < scheduledStopCalls.size(); i++) {
            TransitStopScheduledCall call = scheduledStopCalls.get(i);
            // Reset on every call, so only the reference stop's call is marked, and none is marked
            // when referenceIndex is -1.
            call.isDepartureStop = (i == referenceIndex);
            if (call.scheduledCall != null) {
                // The departure time is preferred and the arrival time used when it is missing; a
                // call with neither keeps its previous relative time.
                Date callTime = call.scheduledCall.scheduledDepartureTime != null
                        ? call.scheduledCall.scheduledDepartureTime : call.scheduledCall.scheduledArrivalTime;
                if (callTime != null) {
                    // Example: a call 330000 ms after the base time gives 330, and one 1500 ms
                    // before it gives -1, because the division truncates toward zero.
                    call.relativeTimeSeconds = (int) ((callTime.getTime() - baseTime.getTime()) / 1000);
                }
            }
        }
    }

    @Override
    public List<PlacePoint> getAllPlacePoints() {
        // Starts from JourneyLeg's points and appends each stop not already present by equals, so
        // a repeated stop is added once.
        List<PlacePoint> r = super.getAllPlacePoints();
        if (scheduledStopCalls != null) {
            for (TransitStopScheduledCall call : scheduledStopCalls) {
                if (call.stop != null && !r.contains(call.stop)) {
                    r.add(call.stop);
                }
            }
        }
        return r;
    }

    /**
     * The reference stop, else the first stop.
     */
    @Override
    public PlacePoint getDeparturePlacePoint() {
        if (scheduledStopCalls == null || scheduledStopCalls.size() < 1) {
            return null;
        }
        int referenceIndex = getReferenceStopIndex();
        // Falls back to index 0 when the reference stop is absent; the chosen call's stop may
        // itself be null.
        return scheduledStopCalls.get(referenceIndex != -1 ? referenceIndex : 0).stop;
    }
}
