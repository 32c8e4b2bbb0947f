/*
 * Passes the action provider's callback on to the activity, forwarding the context it is given to
 * openDirections. It holds nothing but the activity reference.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Context;

import com.lanraren.buschecker.ui.actionprovider.PlanJourneyActionProvider;

/**
 * Opens the journey planner when the toolbar's plan-journey button is tapped.
 */
class TransitMapPlanJourneyListener implements PlanJourneyActionProvider.Listener {
    final TransitMapActivity activity;

    TransitMapPlanJourneyListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlanJourney(Context context) {
        activity.openDirections(context);
    }
}
