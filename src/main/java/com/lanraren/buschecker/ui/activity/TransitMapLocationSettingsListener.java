/*
 * Dialog button handler that opens the system location source settings screen, starting the
 * standard settings action from the transit map activity.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class TransitMapLocationSettingsListener implements DialogInterface.OnClickListener {
    final TransitMapActivity activity;

    TransitMapLocationSettingsListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
