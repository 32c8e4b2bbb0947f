/*
 * Done handler that writes the picker's hour and minute into the owner's selected date and
 * notifies the owner.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

import com.lanraren.buschecker.helpers.TimeUtils;

class TimePickerDoneListener implements View.OnClickListener {
    final JourneyDateTimePickerFragment owner;

    TimePickerDoneListener(JourneyDateTimePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Clearing focus commits any hour or minute still being typed before they are read.
        owner.timePicker.clearFocus();
        owner.selectedDate = TimeUtils.withTime(owner.selectedDate, owner.timePicker.getCurrentHour(), owner.timePicker.getCurrentMinute());
        owner.notifyDateTimeSet();
    }
}
