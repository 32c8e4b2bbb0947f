/*
 * Keeps the app's stop alerts in step with Play services geofencing. Adds and removals go through
 * GeofenceAdder and GeofenceRemover, which report back through the onAdd and onRemoved callbacks.
 * A new alert waits in geofencesById until onAddSuccess moves it into the persistent
 * StopAlertCache, and removed IDs leave the cache when onRemovedIds arrives. Each outcome is
 * passed on to the registered GeofenceListener objects. Most entry points need an already
 * connected GoogleApiClient and return silently otherwise; removeGeofencesAfterConnect builds and
 * connects its own client.
 */
package com.lanraren.buschecker.userdata;

import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.TransitDataProvider;
import com.lanraren.mapping.GeofenceAddListener;
import com.lanraren.mapping.GeofenceAdder;
import com.lanraren.mapping.GeofenceRemovalListener;
import com.lanraren.mapping.GeofenceRemover;
import com.lanraren.mapping.StopAlert;
import com.lanraren.mapping.StopAlertCache;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GeofenceManager implements GeofenceAddListener, GeofenceRemovalListener
{
    final static String TAG = "t";

    private static GeofenceManager instance = null;

    /**
     * Notified in registration order; addListener skips duplicates, so each listener gets one call
     * per event.
     */
    ArrayList<GeofenceListener> listeners = new ArrayList<GeofenceListener>();
    GoogleApiClient googleApiClient = null; // for when only need to remove geofences
    /**
     * The map screen's connected client, kept apart from the temporary one, which is disconnected
     * once it has removed its geofences.
     */
    GoogleApiClient connectedApiClient = null;

    /**
     * Persistent record of alerts whose add was confirmed. hasStopAlert and the duplicate checks
     * in addStopAlert and addGeofence consult only this, so an alert still waiting for
     * onAddSuccess is not counted.
     */
    StopAlertCache geofenceStore;
    /**
     * Alerts sent for adding but not yet confirmed, keyed by name; onAddSuccess moves them into
     * geofenceStore.
     */
    HashMap<String, StopAlert> geofencesById;
    GeofenceAdder geofenceAdder;
    GeofenceRemover geofenceRemover;

    private GeofenceManager()
    {
        geofenceStore = new StopAlertCache(MyApplication.appConfig, MyApplication.appConfig.getPackageName());
        geofencesById = new HashMap<String, StopAlert>();
        geofenceAdder = new GeofenceAdder(this);
        geofenceRemover = new GeofenceRemover(this);
    }

    /**
     * The map screen hands over its connected client once it connects with location permission.
     */
    public void setGoogleApiClient(GoogleApiClient apiClient)
    {
        connectedApiClient = apiClient;
    }

    /**
     * Lazily creates one shared manager, so listeners and pending adds are common to all callers.
     */
    static public GeofenceManager getInstance()
    {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    public boolean hasStopAlert(TransitStop stop)
    {
        return geofenceStore.contains(toGeofenceId(stop.primaryCode));
    }

    /**
     * Returns with no effect if the client is not connected, the stop is null or its code is
     * empty. The cache entry stays until onRemovedIds confirms the removal.
     */
    public void removeStopAlert(GoogleApiClient apiClient, TransitStop stop)
    {
        if (!apiClient.isConnected()) {
            return;
        }

        if (stop == null) {
            return;
        }

        if (TextUtils.isEmpty(stop.primaryCode)) {
            return;
        }

        String geofenceId = toGeofenceId(stop.primaryCode);
        boolean exists = geofenceStore.contains(geofenceId);

        if (exists) {

            String[] geofenceIds = new String[1];
            geofenceIds[0] = geofenceId;
            removeGeofences(apiClient, geofenceIds);

        } else {
            if (Flags.enabled) Log.w(TAG, "Not removing stop alert as does not exist. StopID was: " + stop.primaryCode);
        }

    }

    public ArrayList<StopAlert> getGeofences()
    {
        return geofenceStore.getAll();
    }

    public void clearGeofenceStore()
    {
        geofenceStore.clear();
    }

    /**
     * Calls removeAllGeofences when the cache holds no alert, so the registered geofences are
     * cleared to match the empty local list.
     */
    public void removeAllIfStoreEmpty(GoogleApiClient apiClient)
    {
        if (geofenceStore.size() < 1) {
            removeAllGeofences(apiClient);
        }
    }

    /**
     * Drops IDs from the local cache only, with no request to the location API; a null array is
     * ignored.
     */
    public void removeStoredGeofences(String[] geofenceIdsToRemove)
    {
        if (geofenceIdsToRemove != null) {
            for (String id : geofenceIdsToRemove) {
                if (Flags.enabled) Log.i(TAG, "Removing geoFence from local store with ID " + id);
                geofenceStore.remove(id);
            }
        }
    }

    /**
     * Builds the ID shared by the cache and the location API by prefixing the provider code;
     * provider code abc and stop code 1001 give abc_1001.
     */
    String toGeofenceId(String stopCode)
    {
        return TransitDataProvider.getProviderCode(MyApplication.appConfig) + "_" + stopCode;
    }

    /**
     * Same guards as removeStopAlert. If the ID is already cached, only a warning is logged;
     * otherwise a new alert is built from preferences and sent for adding.
     */
    public void addStopAlert(GoogleApiClient apiClient, TransitStop stop)
    {
        if (!apiClient.isConnected()) {
            return;
        }

        if (stop == null) {
            return;
        }

        if (TextUtils.isEmpty(stop.primaryCode)) {
            return;
        }

        String geofenceId = toGeofenceId(stop.primaryCode);
        boolean exists = geofenceStore.contains(geofenceId);

        if (!exists) {
            StopAlert geofenceToAdd = createGeofence(stop);
            addGeofence(apiClient, geofenceToAdd);
        } else {
            if (Flags.enabled) Log.w(TAG, "Not adding stop alert as already exists. StopID was: " + stop.primaryCode);
        }

    }

    public String getGeofenceName(String geofenceId)
    {
        return geofenceStore.get(geofenceId).getId();
    }

    void notifyGeofenceTriggered(String name)
    {
        for (GeofenceListener l : listeners) {
            l.onGeofenceTriggered(name);
        }
    }

    /**
     * The cache is cleared before the request is sent, so the local list is empty even if the
     * request fails. Removal uses the adder's shared pending intent rather than IDs, and an
     * UnsupportedOperationException is swallowed here instead of being reported.
     */
    public void removeAllGeofences(GoogleApiClient apiClient)
    {
        if (!apiClient.isConnected()) {
            return;
        }

        clearGeofenceStore();

        try {
            geofenceRemover.removeGeofences(apiClient, GeofenceAdder.getPendingIntent());
        }
        catch (UnsupportedOperationException e) {
        }
    }

    /**
     * Pending entries are keyed by getName, while onAddSuccess looks them up by the reported IDs,
     * so confirmation finds an entry only if the reported ID equals this name.
     */
    void addGeofence(GoogleApiClient apiClient, StopAlert geofencesToAdd)
    {
        if (!geofenceStore.contains(geofencesToAdd.getName())) {

            // add it to the temporary store so that if it is added successfully we can store it
            geofencesById.put(geofencesToAdd.getName(), geofencesToAdd);

            try {
                ArrayList<Geofence> requestList = toGeofenceRequestList(geofencesToAdd.toGeofence());

                geofenceAdder.addGeofences(apiClient, requestList);
            }
            catch (UnsupportedOperationException e) {

                // Undoes the pending entry when the adder rejects the request, so a later
                // onAddSuccess cannot store an alert that was never sent.
                if (geofencesById.containsValue(geofencesToAdd)) {
                    geofencesById.remove(geofencesToAdd.getName());
                }

                notifyGeofenceError(MyApplication.appConfig.getString(StringResources.add_geofences_result_failure_concurrency));
            }

        } else {
            if (Flags.enabled) Log.w(TAG, "Not adding geofence as already exists. ID was: " + geofencesToAdd.getName());
        }
    }

    /**
     * Builds a client with the LocationServices API. Its connected callback removes these IDs and
     * disconnects, and its failure callback only logs.
     */
    public void removeGeofencesAfterConnect(String[] geofenceIdsToRemove)
    {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(MyApplication.appConfig.getContext());
        builder.addApi(com.google.android.gms.location.LocationServices.API);
        builder.addOnConnectionFailedListener(new GeofenceConnectionFailedListener(this));
        builder.addConnectionCallbacks(new GeofenceConnectedListener(this, geofenceIdsToRemove));
        // Kept in a field because GeofenceConnectedListener reads the client back from the
        // manager.
        googleApiClient = builder.build();
        googleApiClient.connect();
    }

    void notifyGeofenceError(String errorText)
    {
        for (GeofenceListener l : listeners) {
            l.onGeofenceError(errorText);
        }
    }

    /**
     * Shared by removeStopAlert and the deferred removal. The result arrives later through
     * onRemovedIds or onRemoveError, while a synchronous UnsupportedOperationException is turned
     * into a concurrency error for listeners.
     */
    void removeGeofences(GoogleApiClient apiClient, String[] geofenceIdsToRemove)
    {
        try {
            ArrayList<String> requestList = new ArrayList<String>();
            Collections.addAll(requestList, geofenceIdsToRemove);
            geofenceRemover.removeGeofences(apiClient, requestList);
        }
        catch (UnsupportedOperationException e) {
            notifyGeofenceError(MyApplication.appConfig.getString(StringResources.remove_geofences_result_failure_concurrency));
        }
    }

    void notifyGeofencesUpdated()
    {
        for (GeofenceListener l : listeners) {
            l.onGeofencesUpdated();
        }
    }

    public void removeListener(GeofenceListener listener)
    {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * IDs with no pending entry are skipped; listeners hear onGeofencesChanged once per callback,
     * even if no ID matched.
     */
    @Override
    public void onAddSuccess(String[] geofenceIds)
    {
        for (String id : geofenceIds) {
            StopAlert geofence = geofencesById.get(id);
            if (geofence != null) {
                // we only want to store geofences that we successfully added
                geofenceStore.add(geofence);
                geofencesById.remove(id);
            }
        }

        notifyGeofencesChanged();
    }

    public void addListener(GeofenceListener listener)
    {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The radius comes from the stop_alert_distance preference as text, 450 when unset; text that
     * is not a number makes Float.valueOf throw NumberFormatException.
     */
    StopAlert createGeofence(TransitStop stop)
    {
        float radius;
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        String radiusAsString = prefs.getString("stop_alert_distance", "450");
        radius = Float.valueOf(radiusAsString);

        return new StopAlert(toGeofenceId(stop.primaryCode), stop.getNicknameOrName(), stop.lat, stop.lng, radius, 5400000L, 3);
    }

    ArrayList<Geofence> toGeofenceRequestList(Geofence request)
    {
        ArrayList<Geofence> result = new ArrayList<Geofence>();
        result.add(request);
        return result;
    }

    /**
     * Confirmed removals leave the cache, and listeners get onGeofencesUpdated, not
     * onGeofencesChanged.
     */
    @Override
    public void onRemovedIds(List<String> geofenceIdsRemoved)
    {
        for (String id : geofenceIdsRemoved) {
            geofenceStore.remove(id);
        }
        notifyGeofencesUpdated();
    }

    /**
     * removeAllGeofences already emptied the cache, so only listeners are told.
     */
    @Override
    public void onRemovedIntent(PendingIntent pendingIntent)
    {
        notifyGeofencesUpdated();
    }

    /**
     * Only forwards the text; pending entries for these IDs stay in geofencesById until a later
     * put with the same name replaces them.
     */
    @Override
    public void onAddError(String[] geofenceIds, String errorText)
    {
        notifyGeofenceError(errorText);
    }

    @Override
    public void onRemoveError(String errorText)
    {
        notifyGeofenceError(errorText);
    }

    void notifyGeofencesChanged()
    {
        for (GeofenceListener l : listeners) {
            l.onGeofencesChanged();
        }
    }
}
