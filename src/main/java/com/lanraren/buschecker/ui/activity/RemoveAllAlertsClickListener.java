/*
 * Preference click handler that, when the app holds location permission, removes all geofences
 * through the hosting SettingsActivity's GoogleApiClient and confirms with a message.
 */
package com.lanraren.buschecker.ui.activity;

import android.preference.Preference;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.userdata.GeofenceManager;
import app.device.DeviceCapabilities;
import app.dialog.DialogUtils;
import app.res.StringResources;
import com.google.android.gms.common.api.GoogleApiClient;

class RemoveAllAlertsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;

    RemoveAllAlertsClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Without permission nothing is removed and no message appears, yet the click is still
        // reported as handled.
        if (DeviceCapabilities.hasLocationPermission( fragment.getActivity())) {
            // The cast requires the fragment to be hosted by SettingsActivity.
            GoogleApiClient googleApiClient = ((SettingsActivity) fragment.getActivity()).googleApiClient;
            GeofenceManager.getInstance().removeAllGeofences(googleApiClient);
            DialogUtils.showMessage(fragment.getActivity(), fragment.getString(StringResources.prefs_stop_alert_remove_all_done), MyApplication.AppConfig.getAppNameAndEdition());
        }
        return true;
    }
}
