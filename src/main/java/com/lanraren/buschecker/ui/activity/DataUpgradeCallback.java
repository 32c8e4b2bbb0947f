/*
 * Reacts to the result of a data upgrade for a ValidationActivity. Success and failure both end by
 * calling onTrackingReady, so startup carries on either way.
 */
package com.lanraren.buschecker.ui.activity;

import android.widget.Toast;

import com.lanraren.buschecker.helpers.UpgradeCallback;

class DataUpgradeCallback implements UpgradeCallback {
    final ValidationActivity activity;

    DataUpgradeCallback(ValidationActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess() {
        activity.onTrackingReady();
    }

    @Override
    public void onFailure(String logData) {
        // On failure, the user sees a long toast with the raw log data appended, and then the
        // activity continues as if the upgrade had worked.
        Toast.makeText(activity,
                "Unfortunately we could not upgrade your data from a previous version of the app - apologies for the inconvenience.    Error data: " + logData,
                Toast.LENGTH_LONG).show();
        activity.onTrackingReady();
    }
}
