/*
 * Maps the checked walking distance button to a WalkDistance and stores it in the preferences of
 * the owning AdvancedOptionsItem, which checks the current value before attaching this listener.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.widget.RadioGroup;

import app.res.ViewIds;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;

/**
 * Change the preference for walking distance. Updating the stored
 * preferences in onCheckedChanged.
 */
class WalkingDistanceListener implements RadioGroup.OnCheckedChangeListener {
    final AdvancedOptionsItem owner;

    WalkingDistanceListener(AdvancedOptionsItem owner) {
        this.owner = owner;
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        JourneyWalkOptions.WalkDistance dist;

        // Only the short and long ids are tested, so any other id stores Medium, including the
        // medium button and the -1 a cleared group reports.
        if (checkedId==ViewIds.walkingDistanceShort)
            dist = JourneyWalkOptions.WalkDistance.Short;
        else if (checkedId==ViewIds.walkingDistanceLong)
            dist = JourneyWalkOptions.WalkDistance.Long;
        else
            dist = JourneyWalkOptions.WalkDistance.Medium;

        owner.preferences.setWalkDistance(dist);
    }
}
