/*
 * Click handler that moves the picker fragment's selected date back one day through
 * TimeUtils.previousDay, then asks the fragment to redraw its day display.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

import com.lanraren.buschecker.helpers.TimeUtils;

class IncreaseTimeClickListener implements View.OnClickListener {
    final JourneyDateTimePickerFragment owner;

    IncreaseTimeClickListener(JourneyDateTimePickerFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectedDate = TimeUtils.previousDay(owner.selectedDate);
        owner.updateDayDisplay();
    }
}
