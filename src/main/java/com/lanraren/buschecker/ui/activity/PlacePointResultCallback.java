/*
 * Receives the result PlacePointLauncher produces and finishes the place info activity with it
 * under RESULT_OK, returning the intent to whatever started that activity.
 */
package com.lanraren.buschecker.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;

class PlacePointResultCallback implements PlacePointLauncher.Callback {

    final PlacePointInfoActivity activity;

    PlacePointResultCallback(PlacePointInfoActivity placepointinfoactivity) {
        super();
        activity = placepointinfoactivity;
    }

    @Override
    public void onResult(Intent intent) {
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
