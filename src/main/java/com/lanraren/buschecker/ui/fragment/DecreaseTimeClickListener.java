/*
 * Click handler that moves the picker fragment's selected date on to the next day through
 * TimeUtils.nextDay, then refreshes the day display.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

import com.lanraren.buschecker.helpers.TimeUtils;

class DecreaseTimeClickListener implements View.OnClickListener {
    final JourneyDateTimePickerFragment owner;

    DecreaseTimeClickListener(JourneyDateTimePickerFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectedDate = TimeUtils.nextDay(owner.selectedDate);
        owner.updateDayDisplay();
    }
}
