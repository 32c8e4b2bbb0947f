/*
 * Opens the about screen when a settings preference is tapped, starting AboutActivity with the
 * settings fragment's host activity as the context.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Intent;
import android.preference.Preference;

class AboutPreferenceListener implements android.preference.Preference.OnPreferenceClickListener {

    final SettingsActivity.SettingsFragment fragment;

    AboutPreferenceListener(SettingsActivity.SettingsFragment settingsfragment) {
        super();
        fragment = settingsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
        fragment.startActivity(intent);
        // Returning true reports the click as handled, so no further preference handling follows.
        return true;
    }
}
