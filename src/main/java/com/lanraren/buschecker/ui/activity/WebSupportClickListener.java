/*
 * Preference click handler that opens the configured support URL with an ACTION_VIEW intent,
 * letting the system pick a browser, then logs a web_support_tap analytics event.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.lanraren.buschecker.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

class WebSupportClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;

    WebSupportClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String url = MyApplication.AppConfig.getSupportURL();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        fragment.startActivity(browserIntent);

        // Passing null sends the event with no parameters.
        FirebaseAnalytics.getInstance(fragment.getActivity()).logEvent("web_support_tap", null);

        return true;
    }
}
