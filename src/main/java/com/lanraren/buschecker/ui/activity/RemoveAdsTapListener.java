/*
 * Settings preference handler that logs a remove_ads_settings_tap analytics event and then opens
 * the purchase flow for the remove-ads product through TransitMapActivity, passing a layout ID as
 * well.
 */
package com.lanraren.buschecker.ui.activity;

import android.preference.Preference;

import app.res.IdResources;

import com.lanraren.buschecker.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

class RemoveAdsTapListener implements android.preference.Preference.OnPreferenceClickListener {

    final SettingsActivity.SettingsFragment fragment;

    RemoveAdsTapListener(SettingsActivity.SettingsFragment settingsfragment) {
        super();
        fragment = settingsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FirebaseAnalytics.getInstance(fragment.getActivity()).logEvent("remove_ads_settings_tap", null);
        TransitMapActivity.openProductPurchase(fragment.getActivity(), MyApplication.appConfig.getRemoveAdsProductID(), IdResources.ad_fingertap2);
        // Returning true marks the click handled.
        return true;
    }
}
