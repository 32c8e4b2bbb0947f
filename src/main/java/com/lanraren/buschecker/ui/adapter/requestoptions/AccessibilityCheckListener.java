/*
 * Stores the accessibility choice from the radio group into the JourneyWalkOptions shared with the
 * owning AdvancedOptionsItem. That item checks the matching button first and only then attaches
 * this listener.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.widget.RadioGroup;

import app.res.ViewIds;

/**
 * Change the preference for all accessibility. Updating the stored
 * preferences in onCheckedChanged.
 */
class AccessibilityCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AdvancedOptionsItem owner;

    AccessibilityCheckListener(AdvancedOptionsItem owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than the required button stores false, including the don't-mind
        // button and the -1 a cleared group reports.
        boolean allAccessible = checkedId == ViewIds.accessibilityRequired;
        owner.preferences.setAllAccessibility(allAccessible);
    }
}
