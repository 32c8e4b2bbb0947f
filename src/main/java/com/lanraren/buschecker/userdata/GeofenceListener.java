/*
 * Callbacks that GeofenceManager sends to each registered listener for triggers, adds, removals
 * and errors.
 */
package com.lanraren.buschecker.userdata;

public interface GeofenceListener
{

    public void onGeofenceTriggered(String geoFenceId);
    public void onGeofencesChanged();
    public void onGeofencesUpdated();
    public void onGeofenceError(String errorText);
}
