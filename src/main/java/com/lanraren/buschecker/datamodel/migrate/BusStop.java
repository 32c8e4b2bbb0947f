/*
 * Models a bus stop read from JSON, with position, names, services and favourite-related flags.
 * The factory parses all fields with Gson, then takes the id from the atcoCode key and drops
 * services whose line names repeat. Equality rests on the id or a non-empty additional code. Stops
 * can be sorted by their distance from the user through the shared location tracker.
 */
package com.lanraren.buschecker.datamodel.migrate;

import android.location.Location;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import com.lanraren.buschecker.userdata.LocationTracker;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

public class BusStop {
    public String id;
    public String direction;
    public double lat;
    public double lng;
    public String name;
    public String name_alt;
    public String nickname;
    public String additionalCode;
    public boolean isFirstFave;
    public boolean isLastFave;

    public ArrayList<String> favoriteRouteNames = null;

    // Optionally download services...
    public ArrayList<BusRouteSummary> services = new ArrayList<BusRouteSummary>();

    public Integer relativeTimeAtStop = null;

    /**
     * Returns null rather than throwing when the JSON does not parse or atcoCode is missing. It
     * also returns null when atcoCode is blank or is the text null in any letter case, so an
     * atcoCode of "NULL" rejects the stop.
     */
    public static BusStop BusStopFromJsonObject(Gson gson, JSONObject jsonObject) {
        BusStop bs = null;
        //try to do the serialization automatically...
        try {
            bs = gson.fromJson(jsonObject.toString(), BusStop.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        //and set this ourselves
        try {
            String s = jsonObject.getString("atcoCode");
            if (s == null || s.equalsIgnoreCase("null") || s.trim().length() < 1) {
                return null;
            }
            bs.id = new String(s);
        } catch (Exception e) {
            return null;
        }

        bs.trimDuplicateLineNamesFromServices();
        return bs;
    }

    /**
     * Asks the location tracker for both distances on every comparison, so a sort reflects the
     * user's position at that moment.
     */
    public static final Comparator<BusStop> DISTANCE_ORDER = new Comparator<BusStop>() {
        @Override
        public int compare(BusStop a, BusStop b) {
            float da = LocationTracker.getInstance().distanceFromUser(a.getLocation());
            float db = LocationTracker.getInstance().distanceFromUser(b.getLocation());

            if (da < db)
                return -1;
            if (da > db)
                return 1;

            return 0; //equal
        }
    };

    /**
     * Builds a fresh Location with an empty provider name and only latitude and longitude set.
     */
    public Location getLocation() {
        Location me = new Location("");
        me.setLatitude(lat);
        me.setLongitude(lng);
        return me;
    }

    public int bearing;
    public int timeToNextStoppoint;

    @Override
    public int hashCode() {
        final int prime = 31;
        // equals treats a match on either id or additionalCode as equal, so hashing either field
        // could give equal stops different hashes; all stops therefore share one hash.
        return prime;
    }

    /**
     * 2 BusStops are equal if their IDs or their non-empty additional codes are the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires exactly the same class, so a subclass instance never equals a plain BusStop.
        if (BusStop.class != obj.getClass())
            return false;
        BusStop other = (BusStop) obj;
        boolean r = false;
        r |= id != null && other.id != null && id.equals(other.id);
        r |= additionalCode != null && other.additionalCode != null && additionalCode.length() > 0 && other.additionalCode.length() > 0 && additionalCode.equals(other.additionalCode);
        return r;
    }

    /**
     * Matching ignores surrounding spaces and letter case, so " 12a" matches "12A". Both line
     * names must be non-null.
     */
    boolean servicesListContainsLineName(ArrayList<BusRouteSummary> list, String lineName) {
        for (BusRouteSummary brs : list) {
            if (brs.lineName.trim().equalsIgnoreCase(lineName.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean isClosed;

    public String towards;
    public int stopMode;
    public String smsCode;
    public String stopIndicator;
    public int faStopType;
    public boolean isDepartureStop;
    public String localityName;
    public int arrivalsProviders;

    public String extraInfo;

    public void trimDuplicateLineNamesFromServices() {
        // go through in order...
        ArrayList<BusRouteSummary> newServices = new ArrayList<BusRouteSummary>();
        for (BusRouteSummary brs : services) {
            if (!servicesListContainsLineName(newServices, brs.lineName)) {
                newServices.add(brs);
            }
        }
        services = newServices;
    }
}
