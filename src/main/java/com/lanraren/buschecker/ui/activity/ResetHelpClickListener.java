/*
 * Preference click handler that calls resetAll on the Balloons instance, shows a done message
 * titled with the app name and edition, and reports the click as handled.
 */
package com.lanraren.buschecker.ui.activity;

import android.preference.Preference;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.userdata.Balloons;
import app.dialog.DialogUtils;
import app.res.StringResources;

class ResetHelpClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;

    ResetHelpClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Balloons.getInstance().resetAll();
        DialogUtils.showMessage(fragment.getActivity(), fragment.getString(StringResources.prefs_resethelp_done), MyApplication.AppConfig.getAppNameAndEdition());
        return true;
    }
}
