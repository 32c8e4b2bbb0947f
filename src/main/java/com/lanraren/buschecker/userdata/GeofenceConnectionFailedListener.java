/*
 * Handles a failed connection of the temporary client that removeGeofencesAfterConnect builds. The
 * failure is only logged, and only when Flags.enabled is set, so no removal is attempted.
 */
package com.lanraren.buschecker.userdata;

import android.util.Log;

import app.device.Flags;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class GeofenceConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener
{
    final GeofenceManager manager;

    GeofenceConnectionFailedListener(GeofenceManager geofenceManager)
    {
        manager = geofenceManager;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        if (Flags.enabled) Log.e(GeofenceManager.TAG, "Failed to connect to Google API Client to remove Geofence");
    }
}
