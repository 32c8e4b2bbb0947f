/*
 * Forwards the intent returned through PlacePointLauncher to the map activity's
 * onPlacePointInfoResult for the near-location display, always with RESULT_OK.
 */
package com.lanraren.buschecker.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;

class TransitMapResultCallback implements PlacePointLauncher.Callback {

    final TransitMapActivity.NearLocationDisplay display;

    TransitMapResultCallback(TransitMapActivity.NearLocationDisplay nearlocationdisplay) {
        super();
        display = nearlocationdisplay;
    }

    @Override
    public void onResult(Intent intent) {
        display.activity.onPlacePointInfoResult(Activity.RESULT_OK, intent);
    }
}
