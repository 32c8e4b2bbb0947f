/*
 * Receives the place chosen through PlacePointLauncher and ends the favourites activity, handing
 * the intent back to its caller.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Intent;

import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;

class FavoritesResultCallback implements PlacePointLauncher.Callback {

    final FavoritesActivity activity;

    FavoritesResultCallback(FavoritesActivity favoritesactivity) {
        super();
        activity = favoritesactivity;
    }

    @Override
    public void onResult(Intent intent) {
        // The result uses code 11, not RESULT_OK, so a caller matching RESULT_OK will not see it.
        activity.setResult(11, intent);
        activity.finish();
    }
}
