package com.lanraren.buschecker.ui.activity;

import android.preference.PreferenceFragment;

import com.lanraren.ui.GoogleApiActivity;

/**
 * The settings screen: the app's preferences, opened on a sub-screen when the intent names one.
 */
public class SettingsActivity extends GoogleApiActivity {
    public static final String SETTINGS_EXTRA_SUBSCREEN_KEY = "SETTINGS_EXTRA_SUBSCREEN_KEY";

    public static class SettingsFragment extends PreferenceFragment {
    }
}
