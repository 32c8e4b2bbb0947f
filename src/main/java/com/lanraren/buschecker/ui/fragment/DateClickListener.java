package com.lanraren.buschecker.ui.fragment;

import android.view.View;

/**
 * The picker's Cancel button: tells the owner the date and time were not changed.
 */
class DateClickListener implements View.OnClickListener {
    final JourneyDateTimePickerFragment owner;

    DateClickListener(JourneyDateTimePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.notifyDateTimeCancelled();
    }
}
