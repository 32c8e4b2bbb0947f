/*
 * Dialog button handler that finishes the ValidationActivity, whichever button or dialog triggered
 * it.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

class FinishActivityDialogListener implements DialogInterface.OnClickListener {
    final ValidationActivity activity;

    FinishActivityDialogListener(ValidationActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
