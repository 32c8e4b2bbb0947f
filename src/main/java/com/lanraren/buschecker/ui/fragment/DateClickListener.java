package com.lanraren.buschecker.ui.fragment;

import android.view.View;

/**
 * Any click on the date view sends the current date and time to the owner.
 */
class DateClickListener implements View.OnClickListener {
    final JourneyDateTimePickerFragment owner;

    DateClickListener(JourneyDateTimePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.notifyDateTimeSet();
    }
}
