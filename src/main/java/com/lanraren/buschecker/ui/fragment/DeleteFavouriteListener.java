/*
 * Confirm-button handler for deleting one favourite. It removes the given summary from the
 * favourite journey plans registry, then has the fragment reload its list, header and empty view.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.DialogInterface;

import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;
import com.lanraren.buschecker.userdata.JourneyPlanRegistry;

class DeleteFavouriteListener implements DialogInterface.OnClickListener {
    final FavouritesFragment fragment;
    final JourneyPlanSummary summary;

    DeleteFavouriteListener(FavouritesFragment fragment, JourneyPlanSummary summary) {
        this.fragment = fragment;
        this.summary = summary;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        JourneyPlanRegistry.getFavouriteJourneyPlans().removeJourneyPlan(summary);
        fragment.updateViews();
    }
}
