/*
 * Restores the transit map activity's state when the dialog it is attached to is cancelled, for
 * example through a cancel() call.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

class TransitMapCancelListener implements DialogInterface.OnCancelListener {

    final TransitMapActivity activity;

    TransitMapCancelListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.restoreMapState();
    }
}
