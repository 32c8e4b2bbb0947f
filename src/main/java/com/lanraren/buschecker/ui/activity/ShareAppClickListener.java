/*
 * Settings preference handler that opens a chooser for sending an email recommending the app. The
 * subject is the long app name, and the body is the tell-a-friend template filled with the app
 * name and the website summary string. A tell_friend_tap analytics event is then logged, whether
 * or not the user sends anything, and the click is marked as handled.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Intent;
import android.preference.Preference;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.res.StringResources;

class ShareAppClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;

    ShareAppClickListener(final SettingsActivity.SettingsFragment f) {
        fragment = f;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 MIME type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(StringResources.long_app_name));
        email.putExtra(Intent.EXTRA_TEXT, fragment.getString(
                StringResources.tellfriend_email_body,
                fragment.getString(StringResources.long_app_name),
                fragment.getString(StringResources.prefs_website_summary)));
        fragment.startActivity(Intent.createChooser(email, fragment.getString(StringResources.tellfriend_mail_chooser)));
        FirebaseAnalytics.getInstance(fragment.getActivity())
                .logEvent("tell_friend_tap", null);
        return true;
    }
}
