/*
 * Holds a journey-planning request: endpoints, one time that means either departure or arrival,
 * options and result flags. It converts to and from JSON with Gson using one date pattern, so
 * toJson output reads back through fromJson. A transient active direction picks which endpoint the
 * place-point accessors read and write. The journey time mode picks which time field is set.
 * valid() checks for distinct endpoints and at least one acceptable vehicle type.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;

import app.res.StringResources;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.lanraren.buschecker.helpers.TimeUtils;

import java.util.Date;

public class DirectionsRequest {
    /**
     * Journey times up to this many minutes away are shown with the now label instead of a
     * formatted date.
     */
    private static final long DEPART_NOW_MAX_DIFFERENCE_MINUTES = 5;

    public PlacePoint origin;
    public PlacePoint destination;

    public Date arrivalTime;
    public Date departureTime;
    public DirectionsRequestJourneyTimeModes journeyTimeMode;

    public DirectionsRequestOptions options;

    public boolean enableRouteGeometry;
    public boolean enableRealtimeResults;
    public boolean enableFareResults;

    public static DirectionsRequest fromJson(String json) {
        GsonBuilder b = new GsonBuilder();
        b.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson g = b.create();
        return g.fromJson(json, DirectionsRequest.class);

    }

    public enum ActiveDirection {
        origin,
        destination,
        none
    }


    /**
     * Transient, so Gson neither writes nor reads it. The constructor starts it as none.
     */
    public transient ActiveDirection mActiveDirection;


    public DirectionsRequest()
    {
        mActiveDirection = ActiveDirection.none;

        enableRouteGeometry = true;
        enableRealtimeResults = true;
        enableFareResults = false;
    }

    public ActiveDirection getActiveDirection() {
        return mActiveDirection;
    }
    public void setActiveDirection(ActiveDirection a)
    {
        mActiveDirection = a;
    }

    /**
     * Any direction other than destination, including none, targets origin.
     */
    public void setActivePlacePoint(PlacePoint l)
    {
        if (ActiveDirection.destination == getActiveDirection()) {
            destination = l;
        } else {
            origin = l;
        }
    }
    public PlacePoint getActivePlacePoint() {
        return (ActiveDirection.destination == getActiveDirection()) ? destination : origin;
    }

    /**
     * Clears the other time field so only the one matching the mode is set. A null mode counts as
     * depart-after.
     */
    public void setJourneyTime(Date d)
    {
        if (DirectionsRequestJourneyTimeModes.ArriveBy == journeyTimeMode) {
            arrivalTime = d;
            departureTime = null;
        } else {
            departureTime = d;
            arrivalTime = null;
        }
    }
    public Date getJourneyTime()
    {
        if (DirectionsRequestJourneyTimeModes.ArriveBy == journeyTimeMode) {
            return arrivalTime;
        } else {
            return departureTime;
        }
    }

    public class JourneyDisplayTime
    {
        public final String displayStr;
        public final boolean isNow;

        public JourneyDisplayTime(String d, boolean n)
        {
            displayStr = d;
            isNow = n;
        }
    }

    /**
     * Example: with DepartAfter and TimeUtils.minutesUntil giving 3, the text is the departing
     * label, a space and the now label, with isNow true. With 20, it ends in the formatted date
     * instead and isNow is false.
     */
    public JourneyDisplayTime getDisplayJourneyTime(Context context)
    {
        StringBuilder sb = new StringBuilder();

        boolean isDepart = DirectionsRequestJourneyTimeModes.DepartAfter == journeyTimeMode;
        sb.append((isDepart) ? context.getResources().getString(StringResources.departing) : context.getResources().getString(StringResources.arriving));
        sb.append(" ");

        Date d = getJourneyTime();
        boolean isNow = false;
        if (TimeUtils.minutesUntil(d) <= DEPART_NOW_MAX_DIFFERENCE_MINUTES)
        {
            isNow = true;
            sb.append(context.getResources().getString(StringResources.now));
        }
        else
        {
            sb.append(TimeUtils.formatDateTime(d, false, context));
        }

        return new JourneyDisplayTime(sb.toString(), isNow);
    }

    public String toJson() {
        GsonBuilder b = new GsonBuilder();
        b.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson g = b.create();
        return g.toJson(this, DirectionsRequest.class);
    }

    /**
     * Endpoints are compared with PlacePoint.equals, so two equal points fail even when they are
     * different objects.
     */
    public boolean valid () {
        if (null == origin || null == destination || origin.equals(destination)) {
            return false;
        }
        if (null == options || null == options.acceptableVehicleTypes || options.acceptableVehicleTypes.size() < 1) {
            return false;
        }
        return true;
    }
}
