/*
 * Accept handler for the reminder dialog. It starts the transit map tour, records that the
 * reminder was shown, then dismisses the dialog.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

import com.lanraren.buschecker.MyApplication;

class TransitMapReminderConfirmListener implements DialogInterface.OnClickListener {
    final TransitMapActivity activity;

    TransitMapReminderConfirmListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.startTour();
        // Recorded only after the tour has been started.
        MyApplication.appConfig.onReminderShown();
        dialogInterface.dismiss();
    }
}
