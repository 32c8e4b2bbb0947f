/*
 * Stores the inverse of a checkbox as the app's reminder permission. Checking the box sets
 * okToRemind to false, and unchecking it sets it to true.
 */
package com.lanraren.buschecker.ui.activity;

import android.widget.CompoundButton;

import com.lanraren.buschecker.MyApplication;

class TransitMapRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TransitMapActivity activity;

    TransitMapRemindCheckListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MyApplication.appConfig.setOkToRemind(!b);
    }
}
