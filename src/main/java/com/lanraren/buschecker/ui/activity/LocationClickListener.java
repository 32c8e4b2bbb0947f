/*
 * Forwards each click to the activity's locateMe, passing the clicked view along, and keeps no
 * state beyond the activity reference.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;

class LocationClickListener implements View.OnClickListener {
    final UserDefinedLocationSelectionActivity activity;

    LocationClickListener(UserDefinedLocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.locateMe(v);
    }
}
