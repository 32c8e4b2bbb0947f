/*
 * Resets the picker to the current moment: the selected date becomes now, the time limits are
 * recomputed, and then the time picker is synced.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

import java.util.Date;

class NowClickListener implements View.OnClickListener {
    final JourneyDateTimePickerFragment owner;

    NowClickListener(JourneyDateTimePickerFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectedDate = new Date();
        owner.updateTimeLimits();
        owner.syncTimePicker();
    }
}
