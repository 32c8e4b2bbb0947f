/*
 * Preference click handler that clears the saved search queries and then shows a confirmation
 * message titled with the app name and edition.
 */
package com.lanraren.buschecker.ui.activity;

import android.preference.Preference;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.userdata.SearchHistory;
import app.dialog.DialogUtils;
import app.res.StringResources;

class ClearSearchClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;

    ClearSearchClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SearchHistory.getInstance().clearQueries();
        DialogUtils.showMessage(fragment.getActivity(), fragment.getString(StringResources.prefs_clearsearch_done), MyApplication.AppConfig.getAppNameAndEdition());
        // Returning true marks the click as handled, so the preference does no default action.
        return true;
    }
}
