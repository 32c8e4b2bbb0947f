package com.lanraren.mapping;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers geofences with the Play Services geofencing API and reports the outcome to a
 * GeofenceAddListener.
 */
public class GeofenceAdder implements ResultCallback<Status> {

    private final static String LOG_TAG = "g";

    // Class fields
    private ArrayList<Geofence> geofences;
    private boolean inProgress;
    /**
     * This field is static, so every instance shares it. Each constructor call resets it to null.
     */
    private static PendingIntent cachedIntent;
    GeofenceAddListener callback;

    public GeofenceAdder(GeofenceAddListener callback)
    {
        this.callback = callback;
        // Resetting the shared cache here drops an intent that another instance may still be
        // holding.
        cachedIntent = null;
        inProgress = false;
    }

    public static PendingIntent getPendingIntent()
    {
        return createPendingIntent();
    }

    // Obtain the location intent
    private static PendingIntent createPendingIntent()
    {
        if (cachedIntent != null)
            return cachedIntent;

        // Get a PendingIntent that contains the Intent used to start IntentService class
        Intent intent = new Intent(MyApplication.AppConfig.getApplicationContext(), ReceiveTransitionsIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent each time, so
        // geofences added and removed by intent refer to the same registration.
        return PendingIntent.getService(
                MyApplication.AppConfig.getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void addGeofences(GoogleApiClient googleApiClient,
                             List<Geofence> geofencesToAdd)
    {
        // The cast throws ClassCastException unless the caller passes an ArrayList.
        geofences = (ArrayList<Geofence>)geofencesToAdd;

        // A client that is not connected is reported through onAddError rather than by throwing,
        // and inProgress is left unchanged.
        if (!googleApiClient.isConnected()) {
            // Prepare an error message
            String errorDescription = MyApplication.AppConfig.getString(StringResources.add_geofences_result_failure);
            // Return an error result
            callback.onAddError(getGeofenceIds(), errorDescription);
            return;
        }

        if (inProgress)
            throw new UnsupportedOperationException();

        inProgress = true;

        cachedIntent = createPendingIntent();

        try {
            GeofencingRequest addReq = buildRequest(geofencesToAdd);
            LocationServices.GeofencingApi.addGeofences(googleApiClient, addReq, createPendingIntent()).setResultCallback(this);
        } catch (SecurityException securityException) {
            // If an exception is caught here, inProgress is cleared, so a later call to
            // addGeofences can proceed.
            inProgress = false;
            callback.onAddError(getGeofenceIds(), "Security Exception");
        } catch (Exception exception) {
            inProgress = false;
            callback.onAddError(getGeofenceIds(), "Exception: " + exception.getMessage());
        }
    }

    private GeofencingRequest buildRequest(List<Geofence> geofencesToAdd) {
        // Trigger an enter transition straight away if the device is already inside a geofence when it is added

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER fires straight away if the device is already inside the region
        // when the geofence is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofencesToAdd);

        return builder.build();
    }

    @Override
    public void onResult(Status status)
    {
        inProgress = false;

        if(status.isSuccess()){
            if (Flags.enabled) Log.i(LOG_TAG, "** ADD GeoFence OK");
            // Return a successful result with the geofence ids
            callback.onAddSuccess(getGeofenceIds());
        } else {
            if (Flags.enabled) Log.e(LOG_TAG, "** ADD GeoFence FAIL");
            int errorCode = status.getStatusCode();
            // Prepare an error message
            String errorDescription = MyApplication.AppConfig.getString(StringResources.add_geofences_result_failure, Integer.valueOf(errorCode));
            // Return an error result
            callback.onAddError(getGeofenceIds(), errorDescription);
        }
    }

    // Get a list of ids from a list of geofences
    String[] getGeofenceIds()
    {
        ArrayList<String> ids = new ArrayList<String>();
        for (Geofence geofence : geofences) {
            ids.add(geofence.getRequestId());
        }

        // Passing a zero-length array lets toArray allocate a String array of the right size.
        return ids.toArray(new String[0]);
    }
}
