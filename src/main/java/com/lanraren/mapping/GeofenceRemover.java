/*
 * Removes registered geofences through the Play Services GeofencingApi, either by a list of
 * request ids or by the PendingIntent they were added with. Each removeGeofences call stores its
 * argument and a RemovalMode, then registers this object as the result callback. onResult uses
 * that mode to pick a handler, and the handler reports success or a formatted error to the
 * GeofenceRemovalListener. The stored mode and argument always belong to the latest call.
 */
package com.lanraren.mapping;

import android.app.PendingIntent;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class GeofenceRemover implements ResultCallback<Status> {

    private final static String LOG_TAG = "e";

    // Class fields
    private List<String> geofenceIds;
    private PendingIntent pendingIntent;
    private boolean inProgress;
    private RemovalMode mode;
    GeofenceRemovalListener callback;

    public GeofenceRemover(GeofenceRemovalListener callback)
    {
        this.callback = callback;
        geofenceIds = null;
        inProgress = false;
    }

    /**
     * Success hands back the PendingIntent kept by the intent overload; failure fills the
     * remove-failure string with the status code.
     */
    public void handleIntentResult(Status status)
    {
        if(status.isSuccess()){
            // Return a successful result with the pending intent
            callback.onRemovedIntent(pendingIntent);
        } else {
            int errorCode =  status.getStatusCode();
            // Prepare an error message
            String errorDescription = MyApplication.AppConfig.getString(StringResources.remove_geofences_result_failure, Integer.valueOf(errorCode));
            // Return an error result
            callback.onRemoveError(errorDescription);
        }
    }

    /**
     * Success reports the same id list reference that was passed to the list overload.
     */
    public void handleIdsResult(Status status)
    {
        if(status.isSuccess()){
            if (Flags.enabled) Log.i(LOG_TAG, "** REMOVE GeoFence OK");
            // Return a successful result with the set of geofences
            callback.onRemovedIds(geofenceIds);
        } else {
            int errorCode =  status.getStatusCode();
            if (Flags.enabled) Log.e(LOG_TAG, "** Remove GeoFence FAIL");

            // Prepare an error message
            String errorDescription = MyApplication.AppConfig.getString(StringResources.remove_geofences_result_failure, Integer.valueOf(errorCode));
            // Return an error result
            callback.onRemoveError(errorDescription);
        }
    }

    public void removeGeofences(GoogleApiClient googleApiClient,
                                List<String> ids)
    {
        // Null or empty id lists are rejected before any field changes or any request is sent.
        if ((ids == null) || (ids.size() == 0))
            throw new IllegalArgumentException();

        if (inProgress)
            throw new UnsupportedOperationException();

        // The ids and the mode must be set before the request goes out, because the callback reads
        // them when the result arrives.
        geofenceIds = ids;
        mode = RemovalMode.LIST;
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, ids).setResultCallback(this);
    }

    public void removeGeofences(GoogleApiClient googleApiClient,
                                PendingIntent pendingIntent)
    {
        if (inProgress)
            throw new UnsupportedOperationException();

        this.pendingIntent = pendingIntent;
        mode = RemovalMode.INTENT;
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, pendingIntent).setResultCallback(this);
    }

    @Override
    public void onResult(Status status)
    {
        // LIST and any other value both go to the id handler; each removeGeofences sets mode
        // before it registers the callback.
        switch (mode) {
            case INTENT:
                handleIntentResult(status);
                break;

            case LIST:
            default:
                handleIdsResult(status);
                break;
        }
    }
}
