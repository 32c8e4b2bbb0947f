/*
 * Dialog button handler that removes the favourite stored under the given name, using the
 * favourites activity as the context; the button index is not checked.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

import com.lanraren.buschecker.userdata.PlaceFavorites;

class FavoriteDeleteClickListener implements android.content.DialogInterface.OnClickListener {

    final FavoritesActivity activity;
    final String name;

    FavoriteDeleteClickListener(FavoritesActivity favoritesactivity, String name) {
        super();
        activity = favoritesactivity;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlaceFavorites.removeFavourite(activity, name);
    }
}
