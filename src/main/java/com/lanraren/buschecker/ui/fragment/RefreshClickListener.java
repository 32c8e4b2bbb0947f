/*
 * Click handler that only asks the owning picker fragment to open its date picker.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final JourneyDateTimePickerFragment owner;

    RefreshClickListener(JourneyDateTimePickerFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showDatePicker();
    }
}
