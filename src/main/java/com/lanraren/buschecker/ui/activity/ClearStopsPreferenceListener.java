/*
 * Handles the clear-stops preference: it starts TransitStopsWebFetcherService with the method
 * "clear", sets the settings activity's result with a cleared_stops flag for its caller, and shows
 * a confirmation titled with the app name and edition.
 */
package com.lanraren.buschecker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import app.dialog.DialogUtils;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.service.TransitStopsWebFetcherService;

class ClearStopsPreferenceListener implements android.preference.Preference.OnPreferenceClickListener {

    final SettingsActivity.SettingsFragment fragment;

    ClearStopsPreferenceListener(SettingsActivity.SettingsFragment settingsfragment) {
        super();
        fragment = settingsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), TransitStopsWebFetcherService.class);
        intent.putExtra("method", "clear");
        fragment.getActivity().startService(intent);
        // A fresh intent carries the result, so the service's method extra is not passed back to
        // the caller.
        intent = new Intent();
        intent.putExtra("cleared_stops", true);
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        DialogUtils.showMessage(fragment.getActivity(), fragment.getString(StringResources.prefs_db_stops_clear_done), MyApplication.appConfig.getAppNameAndEdition());
        return true;
    }
}
