package com.lanraren.buschecker.ui.activity;

import android.view.View;

/**
 * The locate-me button: starts or stops following the user's location.
 */
class MapButtonClickListener implements View.OnClickListener {
    final TransitMapActivity activity;

    MapButtonClickListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleLocationTracking();
    }
}
