/*
 * Opens the directions activity's date and time picker on each click of the view it is attached
 * to.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;

class DirectionsOpenClickListener implements View.OnClickListener {

    final DirectionsRequestActivity activity;

    DirectionsOpenClickListener(DirectionsRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDateTimePicker();
    }
}
