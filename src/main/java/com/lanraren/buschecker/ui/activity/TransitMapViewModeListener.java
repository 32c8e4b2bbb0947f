/*
 * Switches the transit map activity between its list and map views as the checked radio button
 * changes.
 */
package com.lanraren.buschecker.ui.activity;

import android.widget.RadioGroup;

import app.res.ViewIds;

class TransitMapViewModeListener implements RadioGroup.OnCheckedChangeListener {
    final TransitMapActivity activity;

    TransitMapViewModeListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any other id selects the map view, including -1 when the group's selection is cleared.
        if (i == ViewIds.mapactivity_list_radiobutton) {
            activity.switchToList();
        } else {
            activity.switchToMap();
        }
    }
}
