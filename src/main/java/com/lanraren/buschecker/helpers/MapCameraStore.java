/*
 * Saves and restores a map camera position (target, zoom, bearing, tilt) in the app's shared
 * preferences or in a Bundle. Every key is built as prefix + "CamPosition..." and a Saved flag
 * marks that a full set is present. Loads return null when the flag is absent. getLastMapUpdate
 * turns the "LastMap" entry into a camera move and falls back to the configured region's bounds
 * when nothing is saved.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.lanraren.mapping.GeoJsonUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.lib.res.IntegerResources;

public class MapCameraStore {

    public static int boundsPadding = 50;

    public static CameraPosition loadPosition(Context context, String prefix) {
        final SharedPreferences prefs = MyApplication.AppConfig.getPreferences();

        CameraPosition position = null;

        // Only the Saved flag decides whether a position exists; the defaults on the reads below
        // apply only if a key is missing despite the flag.
        if (prefs.getBoolean(prefix+"CamPositionSaved", false)) {
            float latitude = prefs.getFloat(prefix+"CamPositionLatitude", -1);
            float longitude = prefs.getFloat(prefix+"CamPositionLongitude", -1);


            // The resource value is the fallback zoom.
            float defaultZoom = context.getResources().getInteger(IntegerResources.map_default_zoom);
            // Zoom falls back to the resource value, while bearing and tilt fall back to 0.
            float zoom = prefs.getFloat(prefix+"CamPositionZoomLevel", defaultZoom);


            float bearing = prefs.getFloat(prefix+"CamPositionBearing", 0);
            float tilt = prefs.getFloat(prefix+"CamPositionTilt", 0);

            LatLng target = new LatLng(latitude, longitude);
            position = new CameraPosition(target, zoom, tilt, bearing);
        }

        return position;
    }

    public static CameraPosition loadLastMapPosition(Context context) {
        return loadPosition(context, "LastMap");
    }


    public static void saveLastMapPosition(Context context, CameraPosition position) {
        savePosition(context, "LastMap", position);
    }

    public static void savePosition(Context context, String prefix, CameraPosition position) {
        final SharedPreferences.Editor prefs = MyApplication.AppConfig.getPreferences().edit();

        // A null position removes all six keys, so the next loadPosition with this prefix returns
        // null.
        if (position == null) {
            prefs.remove(prefix+"CamPositionLatitude");
            prefs.remove(prefix+"CamPositionLongitude");
            prefs.remove(prefix+"CamPositionZoomLevel");
            prefs.remove(prefix+"CamPositionBearing");
            prefs.remove(prefix+"CamPositionTilt");
            prefs.remove(prefix+"CamPositionSaved");
        } else {
            // Casting to float drops precision: near latitude 51 the stored value moves in steps
            // of about 0.0000038 degrees.
            prefs.putFloat(prefix+"CamPositionLatitude", (float) position.target.latitude);
            prefs.putFloat(prefix+"CamPositionLongitude", (float) position.target.longitude);
            prefs.putFloat(prefix+"CamPositionZoomLevel", position.zoom);
            prefs.putFloat(prefix+"CamPositionBearing", position.bearing);
            prefs.putFloat(prefix+"CamPositionTilt", position.tilt);
            prefs.putBoolean(prefix+"CamPositionSaved", true);
        }
        // apply writes to disk asynchronously, but reads of these preferences in the same process
        // see the new values at once.
        prefs.apply();
    }


    /**
     * Returns false and leaves the bundle untouched when there is no map.
     */
    public static boolean saveToBundle(Bundle bundle, GoogleMap map) {
        if (map != null) {
            CameraPosition position = map.getCameraPosition();
            return MapCameraStore.saveToBundle(bundle, position);
        }
        return false;
    }

    /**
     * Uses the same "LastMap" prefix as the preferences, so the bundle keys match the stored
     * preference keys.
     */
    public static boolean saveToBundle(Bundle bundle, CameraPosition position) {
        String prefix = "LastMap";

        return saveToBundleWithKey(bundle, prefix, position);
    }


    /**
     * Returns true only when a position was written; a null position writes nothing.
     */
    public static boolean saveToBundleWithKey(Bundle bundle, String prefix, CameraPosition position) {

        if (position != null) {
            bundle.putFloat(prefix+"CamPositionLatitude", (float) position.target.latitude);
            bundle.putFloat(prefix+"CamPositionLongitude", (float) position.target.longitude);
            bundle.putFloat(prefix+"CamPositionZoomLevel", position.zoom);
            bundle.putFloat(prefix+"CamPositionBearing", position.bearing);
            bundle.putFloat(prefix+"CamPositionTilt", position.tilt);
            bundle.putBoolean(prefix+"CamPositionSaved", true);
            return true;
        }
        return false;
    }

    public static CameraPosition restoreFromBundle(Bundle bundle) {
        String prefix = "LastMap";
        return restoreFromBundleWithKey(bundle, prefix);
    }

    public static CameraPosition restoreFromBundleWithKey(Bundle bundle, String prefix) {

        CameraPosition position = null;

        // Unlike loadPosition, missing zoom, bearing and tilt default to -1 here. Because
        // saveToBundleWithKey writes all six keys together, these defaults apply only when a key
        // is absent despite the flag.
        if (bundle.getBoolean(prefix+"CamPositionSaved", false)) {
            float latitude = bundle.getFloat(prefix+"CamPositionLatitude", -1);
            float longitude = bundle.getFloat(prefix+"CamPositionLongitude", -1);
            float zoom = bundle.getFloat(prefix+"CamPositionZoomLevel", -1);
            float bearing = bundle.getFloat(prefix+"CamPositionBearing", -1);
            float tilt = bundle.getFloat(prefix+"CamPositionTilt", -1);

            LatLng target = new LatLng(latitude, longitude);
            position = new CameraPosition(target, zoom, tilt, bearing);
        }

        return position;
    }


    /**
     * Prefers the saved last-map camera; without one it fits the region bounds with no padding.
     */
    public static CameraUpdate getLastMapUpdate(Context context) {

        final CameraPosition camPosition = MapCameraStore.loadLastMapPosition(context);
        if (camPosition != null) {
            return CameraUpdateFactory.newCameraPosition(camPosition);
        } else {

            final int padding = 0;
            return CameraUpdateFactory.newLatLngBounds(getDefaultBounds(), padding);
        }
    }

    public static LatLngBounds getDefaultBounds() {

        // The default bounds are those of the region in the current remote settings.
        return GeoJsonUtils.boundsOf(RemoteSettings.getInstance().getSettings().getRegion());
    }
}
