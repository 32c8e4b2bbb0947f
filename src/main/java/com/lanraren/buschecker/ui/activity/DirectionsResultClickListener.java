/*
 * Submits the directions plan through DirectionsRequestActivity.submitPlan whenever the attached
 * view is clicked.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;

class DirectionsResultClickListener implements View.OnClickListener {

    final DirectionsRequestActivity activity;

    DirectionsResultClickListener(DirectionsRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitPlan();
    }
}
