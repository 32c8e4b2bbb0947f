/*
 * Dialog button handler that closes the dialog with cancel() rather than dismiss(), so any cancel
 * listener on that dialog also runs.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

class TransitMapDismissListener implements DialogInterface.OnClickListener {
    final TransitMapActivity activity;

    TransitMapDismissListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
