/*
 * Dialog button handler that does nothing, so the button only dismisses the dialog. The stored
 * activity is not used.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ValidationActivity activity;

    NoOpDialogListener(ValidationActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
