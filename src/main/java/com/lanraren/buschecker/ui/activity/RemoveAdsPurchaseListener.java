/*
 * Settings preference handler that obtains a BillingManager with the app's billing key and checks
 * the remove-ads product; the outcome goes to RemoveAdsPurchaseCallback, which shows a message on
 * the fragment's activity.
 */
package com.lanraren.buschecker.ui.activity;

import android.preference.Preference;

import billing.BillingManager;

import com.lanraren.buschecker.MyApplication;

class RemoveAdsPurchaseListener implements android.preference.Preference.OnPreferenceClickListener {

    final SettingsActivity.SettingsFragment fragment;

    RemoveAdsPurchaseListener(SettingsActivity.SettingsFragment settingsfragment) {
        super();
        fragment = settingsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BillingManager billingmanager = BillingManager.getInstance(MyApplication.appConfig, MyApplication.appConfig.getBillingKey());
        billingmanager.checkPurchased(MyApplication.appConfig.getRemoveAdsProductID(), new RemoveAdsPurchaseCallback(this));
        return true;
    }
}
