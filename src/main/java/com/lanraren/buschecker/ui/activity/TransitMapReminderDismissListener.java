/*
 * Dialog button handler that dismisses the reminder dialog and records it as shown, without
 * starting the tour that TransitMapReminderConfirmListener starts.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

import com.lanraren.buschecker.MyApplication;

class TransitMapReminderDismissListener implements DialogInterface.OnClickListener {
    final TransitMapActivity activity;

    TransitMapReminderDismissListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        MyApplication.appConfig.onReminderShown();
    }
}
