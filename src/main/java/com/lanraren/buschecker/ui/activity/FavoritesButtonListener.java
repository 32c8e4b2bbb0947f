/*
 * Click handler that opens the favourites activity's add-location flow, whichever view was
 * clicked.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;

class FavoritesButtonListener implements android.view.View.OnClickListener {

    final FavoritesActivity activity;

    FavoritesButtonListener(FavoritesActivity favoritesactivity) {
        super();
        activity = favoritesactivity;
    }

    @Override
    public void onClick(View view) {
        activity.openAddLocation();
    }
}
