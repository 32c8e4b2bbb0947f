/*
 * Handles the upgrade-information fetch: a successful response opens UpgradeInformationActivity
 * with the response body as upgrade_info_html, and a 404 counts as nothing to show.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Intent;
import android.util.Log;

import app.device.Flags;

import cz.msebera.android.httpclient.Header;

import com.lanraren.buschecker.helpers.UpgradeManager;
import com.lanraren.buschecker.providers.UpgradeInfoCallback;

class UpgradeInfoHandler implements UpgradeInfoCallback {

    final TransitMapActivity activity;

    UpgradeInfoHandler(TransitMapActivity transitmapactivity) {
        super();
        activity = transitmapactivity;
    }

    @Override
    public void onSuccess(Header headers[], String s) {
        // Success and a 404 both mark the info as shown; any other failure leaves that flag as it
        // was.
        UpgradeManager.setShownUpgradeInfo(true);
        Intent i = new Intent(activity, UpgradeInformationActivity.class);
        i.putExtra("upgrade_info_html", s);
        activity.startActivity(i);
    }

    @Override
    public void onFailure(int code, Header headers[], String s, Throwable throwable) {
        // A 404 means there is no upgrade page, which is treated as nothing to show, not as an
        // error.
        if (404 == code) {
            UpgradeManager.setShownUpgradeInfo(true);
            if (Flags.enabled) {
                Log.i(TransitMapActivity.TAG, "No upgrade information to show.");
            }
        } else if (Flags.enabled) {
            Log.e(TransitMapActivity.TAG, "Failed to retrieve upgrade information with error: " + code, throwable);
        }
    }
}
