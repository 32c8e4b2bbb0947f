/*
 * Preference click handler that sets the hosting settings activity's result to RESULT_OK with a
 * "display_mode" extra of true, for the screen that started it to read. Returning true marks the
 * click as handled.
 */
package com.lanraren.buschecker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

class DisplayModeClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;

    DisplayModeClickListener(SettingsActivity.SettingsFragment f) {
        fragment = f;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("display_mode", true);
        fragment.getActivity().setResult(Activity.RESULT_OK, returnIntent);
        return true;
    }
}
