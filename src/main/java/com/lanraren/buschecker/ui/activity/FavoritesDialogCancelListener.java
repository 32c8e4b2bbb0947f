/*
 * Dialog button handler that takes the favourites activity out of its edit state, whichever button
 * was pressed.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

class FavoritesDialogCancelListener implements android.content.DialogInterface.OnClickListener {

    final FavoritesActivity activity;

    FavoritesDialogCancelListener(FavoritesActivity favoritesactivity) {
        super();
        activity = favoritesactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.disableEditState();
    }
}
