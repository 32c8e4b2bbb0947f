/*
 * A long press on the map only writes a debug log entry, and only when Flags.enabled is set. No
 * other action is taken.
 */
package com.lanraren.buschecker.ui.activity;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import app.device.Flags;

class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final TransitMapActivity activity;

    MapLongClickListener(TransitMapActivity a) {
        activity = a;
    }

    @Override
    public void onMapLongClick(LatLng ll) {
        if (Flags.enabled) {
            Log.d(TransitMapActivity.TAG, "onMapLongClick");
        }
    }
}
