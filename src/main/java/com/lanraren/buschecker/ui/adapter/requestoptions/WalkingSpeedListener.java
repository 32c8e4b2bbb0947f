/*
 * Maps the checked walking speed button to a WalkSpeed and stores it in the preferences of the
 * owning AdvancedOptionsItem, which checks the current value before attaching this listener.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.widget.RadioGroup;

import app.res.ViewIds;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;

/**
 * Change the preference for walking speed. Updating the stored
 * preferences in onCheckedChanged.
 */
class WalkingSpeedListener implements RadioGroup.OnCheckedChangeListener {
    final AdvancedOptionsItem owner;

    WalkingSpeedListener(AdvancedOptionsItem owner) {
        this.owner = owner;
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        JourneyWalkOptions.WalkSpeed speed;

        // Only the slow and fast ids are tested, so any other id stores Normal, including the
        // normal button and the -1 a cleared group reports.
        if (checkedId==ViewIds.walkingSpeedSlow)
            speed = JourneyWalkOptions.WalkSpeed.Slow;
        else if (checkedId==ViewIds.walkingSpeedFast)
            speed = JourneyWalkOptions.WalkSpeed.Fast;
        else
            speed = JourneyWalkOptions.WalkSpeed.Normal;

        owner.preferences.setWalkSpeed(speed);
    }
}
