/*
 * Dialog button handler that calls ValidationActivity.skipRegistration, whichever button or dialog
 * triggered it.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

class ValidationRetryDialogListener implements DialogInterface.OnClickListener {
    final ValidationActivity activity;

    ValidationRetryDialogListener(ValidationActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.skipRegistration();
    }
}
