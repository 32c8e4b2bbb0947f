/*
 * Finishes a deferred removal: once the manager's temporary client connects, this removes the
 * stored IDs through that client and then disconnects it.
 */
package com.lanraren.buschecker.userdata;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class GeofenceConnectedListener implements GoogleApiClient.ConnectionCallbacks
{
    final GeofenceManager manager;
    final String[] ids;

    GeofenceConnectedListener(GeofenceManager geofenceManager, String[] idsToRemove)
    {
        manager = geofenceManager;
        ids = idsToRemove;
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Reads the client back from the manager's field, which removeGeofencesAfterConnect set
        // before connecting.
        manager.removeGeofences(manager.googleApiClient, ids);
        manager.googleApiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int cause)
    {

    }
}
