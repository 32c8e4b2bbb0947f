/*
 * Callbacks through which GeofenceRemover reports success by PendingIntent, success by id list, or
 * a formatted error message.
 */
package com.lanraren.mapping;

import android.app.PendingIntent;

import java.util.List;

public interface GeofenceRemovalListener {

    void onRemovedIntent(PendingIntent removeGeofencesPendingIntent);
    void onRemovedIds(List<String> geofenceIds);
    void onRemoveError(String errorMessage);
}
