package com.lanraren.buschecker.ui.activity;

import android.content.Intent;

import com.lanraren.buschecker.adverts.launch.AdvertLauncher;

class TransitMapResultCallback implements AdvertLauncher.ResultCallback {

    final TransitMapActivity.NearLocationDisplay display;

    TransitMapResultCallback(TransitMapActivity.NearLocationDisplay nearlocationdisplay) {
        super();
        display = nearlocationdisplay;
    }

    @Override
    public void onResult(Intent intent) {
        // Result code -1 is RESULT_OK.
        display.activity.onSettingsResult(-1, intent);
    }
}
