/*
 * Owns one RouteFinder and one JourneyPlanner, tracks which source is selected and answers journey
 * queries from the matching one. It also keeps the latest StopBoardResponse and finds boards in it
 * by header label. Per-stop filter values are read and written through the filter database, keyed
 * by that response's stop id. setSource notifies listeners only when the value actually changes,
 * while useJourneySource and useNearLocationSource change it without notifying anyone.
 */
package com.lanraren.buschecker.stopboard;

import android.content.Context;
import android.location.Location;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import app.collect.IterableUtils;
import app.device.Flags;

import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.journeytracking.JourneyTracker;
import com.lanraren.buschecker.database.StopBoardFilterDb;
import com.lanraren.buschecker.userdata.LocationTracker;

import java.util.ArrayList;

/**
 * Holds the stop board data sources and the currently selected source.
 */
public class StopController {
    private static final String TAG = "b";

    final private RouteFinder routeFinder;
    final private JourneyPlanner journeyPlanner;

    /**
     * Starts on the near-location source.
     */
    private SourceType source = SourceType.NearLocationSource;
    private Context context;
    private StopBoardFilterDb userSettings;

    private ArrayList<SourceListener> sourceListeners = new ArrayList<SourceListener>();
    /**
     * Tracker for the current journey, created by createJourneyTracker().
     */
    private JourneyTracker journeyTracker;
    /**
     * Board lookups and filter reads and writes all depend on this. While it is null they return
     * null or an empty array, or do nothing.
     */
    private StopBoardResponse stopBoardResponse;

    public StopController(Context context) {
        this.context = context;
        routeFinder = new RouteFinder();
        journeyPlanner = new JourneyPlanner(context);
        userSettings = new StopBoardFilterDb(context);
    }

    public void setJourneyTracker(JourneyTracker instance) {
        journeyTracker = instance;
    }

    public JourneyTracker getJourneyTracker() {
        return journeyTracker;
    }

    public Journey getJourney() {
        Journey journey = null;
        // The journey source answers from the planner and the route source from the finder. The
        // near-location source always gives null.
        if (isJourneySource()) {
            journey = journeyPlanner.getJourney();
        }
        if (journey == null && isRouteSource()) {
            journey = routeFinder.getJourney();
        }
        return journey;
    }

    public SourceType getSource() {
        return source;
    }

    public JourneyPlanner getJourneyPlanner() {
        return journeyPlanner;
    }

    public RouteFinder getRouteFinder() {
        return routeFinder;
    }

    public boolean canOpenSettings() {
        try {
            // Opening a writable database is the test. An SQLiteException gives false, and other
            // exceptions propagate.
            userSettings.getWritableDatabase();
            return true;
        } catch (SQLiteException e) {
            if (Flags.enabled) {
                Log.e(TAG, "Failed to open UserSettings database for writing (init)", e);
            }
            return false;
        }
    }

    public void clearJourney() {
        // With the near-location source selected, nothing is cleared.
        if (isJourneySource()) {
            getJourneyPlanner().clearPlan();
        } else if (isRouteSource()) {
            getRouteFinder().setJourney(null);
            getRouteFinder().setResponse(null);
        }
    }

    public void useJourneySource() {
        source = SourceType.JourneySource;
    }

    public void useNearLocationSource() {
        source = SourceType.NearLocationSource;
    }

    public boolean isJourneySource() {
        return source == SourceType.JourneySource;
    }

    public boolean isNearLocationSource() {
        return source == SourceType.NearLocationSource;
    }

    public boolean isRouteSource() {
        return source == SourceType.RouteSource;
    }

    /**
     * A shown route can change direction when its response has more than one.
     */
    public boolean canChangeDirection() {
        // getDirections counts only single-transit-leg journeys. For example, one outbound and one
        // return journey give length 2 and allow a change.
        return isRouteSource() && routeFinder.getDirections().length > 1;
    }

    /**
     * The last map centre, the place whose stops are shown.
     */
    public Location getLastLocation() {
        return LocationTracker.getInstance().getLocation(LocationTracker.LocationSource.MapLocation);
    }

    public JourneyTracker createJourneyTracker() {
        // Replaces any earlier tracker with one built from the journey at this moment, which is
        // null under the near-location source.
        setJourneyTracker(new JourneyTracker(context, getJourney()));
        return journeyTracker;
    }

    public StopBoard findStopBoard(String stopID) {
        if (stopBoardResponse != null && !TextUtils.isEmpty(stopID)) {
            // stopID is matched against each board's header label, and the first matching board is
            // returned; indexOf gives -1 when none matches.
            int index = IterableUtils.indexOf(stopBoardResponse.stopBoards, new HeaderLabelMatcher(this, stopID));
            if (-1 != index) {
                return stopBoardResponse.stopBoards.get(index);
            }
        }
        return null;
    }

    public void setSource(final SourceType sourceType) {
        // Setting the current source again fires nothing.
        if (source != sourceType) {
            source = sourceType;
            notifySourceChanged(sourceType);
        }
    }

    private void notifySourceChanged(SourceType sourceType) {
        for (SourceListener listener : sourceListeners) {
            listener.onSourceChanged(sourceType);
        }
    }

    public StopBoardResponse findStopBoardResponse(String uniqueID) {
        // The stored response is returned only when its unique id equals the one asked for; an
        // empty id gives null.
        if (stopBoardResponse != null && !TextUtils.isEmpty(uniqueID) && uniqueID.equals(stopBoardResponse.uniqueID)) {
            return stopBoardResponse;
        }
        return null;
    }

    public void setStopBoardResponse(StopBoardResponse value) {
        this.stopBoardResponse = value;
    }

    public void removeSourceListener(SourceListener removeSourceListener) {
        if (sourceListeners.contains(removeSourceListener)) {
            sourceListeners.remove(removeSourceListener);
        }
    }

    public String[] getSavedStopValues(String key) {
        if (stopBoardResponse == null) {
            // With no response, an empty array is returned without touching the database.
            return new String[0];
        }
        return userSettings.getFilterForStopBoard(stopBoardResponse.stopID, key);
    }

    public void saveStopValues(String key, String[] values) {
        if (stopBoardResponse != null) {
            // Without a response, the values are dropped with no error.
            userSettings.setFilterForStopBoard(stopBoardResponse.stopID, key, values);
        }
    }

    public void addSourceListener(SourceListener listener) {
        if (!sourceListeners.contains(listener)) {
            sourceListeners.add(listener);
        }
    }
}
