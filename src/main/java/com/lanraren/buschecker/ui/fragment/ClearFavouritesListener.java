/*
 * Dialog button handler that empties the favourite journey plans through the fragment's clearAll,
 * which then refreshes its views.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.DialogInterface;

class ClearFavouritesListener implements DialogInterface.OnClickListener {
    final FavouritesFragment fragment;

    ClearFavouritesListener(FavouritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.clearAll();
    }
}
