/*
 * Settings preference handler that logs a tutorial_begin analytics event and opens
 * OnboardingActivity with a launched_from_menu extra set to true. Returning true marks the click
 * as handled.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Intent;
import android.preference.Preference;

import com.google.firebase.analytics.FirebaseAnalytics;

class OnboardingClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;

    OnboardingClickListener(SettingsActivity.SettingsFragment f) {
        fragment = f;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), OnboardingActivity.class);
        intent.putExtra("launched_from_menu", true);
        FirebaseAnalytics.getInstance(fragment.getActivity())
                .logEvent("tutorial_begin", null);
        fragment.startActivity(intent);
        return true;
    }
}
