/*
 * Switches the picker fragment between departing after and arriving by as the tab changes: the tab
 * id DepartureTab selects DepartAfter, and any other id selects ArriveBy.
 */
package com.lanraren.buschecker.ui.fragment;

import android.widget.TabHost;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequestJourneyTimeModes;

class DepartureTabChangeListener implements TabHost.OnTabChangeListener {
    final JourneyDateTimePickerFragment owner;

    DepartureTabChangeListener(JourneyDateTimePickerFragment owner){
        this.owner = owner;
    }

    public void onTabChanged(String tabId) {
        if("DepartureTab".equals(tabId)) {
            // Change mode to Depart
            owner.mode = DirectionsRequestJourneyTimeModes.DepartAfter;
        } else {
            // Change mode to Arrive
            owner.mode = DirectionsRequestJourneyTimeModes.ArriveBy;
        }

        // Limits are updated first. Then the picker's current hour and minute are fed back through
        // onTimeChanged so they are handled under the new mode.
        owner.updateTimeLimits();
        owner.onTimeChanged(owner.timePicker, owner.timePicker.getCurrentHour(), owner.timePicker.getCurrentMinute());
    }
}
