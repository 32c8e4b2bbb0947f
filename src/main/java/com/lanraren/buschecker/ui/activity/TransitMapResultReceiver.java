/*
 * Broadcast receiver for the near-location display that mirrors a search's progress on the map
 * activity: it shows the spinner when work starts, hides it when work ends, and on failure also
 * shows the error description.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class TransitMapResultReceiver extends BroadcastReceiver {

    final TransitMapActivity.NearLocationDisplay display;

    TransitMapResultReceiver(TransitMapActivity.NearLocationDisplay nearlocationdisplay) {
        super();
        display = nearlocationdisplay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is touched once the activity is destroyed.
        if (!display.activity.destroyed) {
            Bundle bundle = intent.getBundleExtra("results");
            // A broadcast without a results bundle is ignored.
            if (bundle != null) {
                // Code 1 means the search has started, 0 success, and -1 an error that also
                // completes the search; any other code is ignored.
                switch (bundle.getInt("code")) {
                    default:
                        break;

                    case 1:
                        display.activity.showSpinner();
                        break;

                    case 0:
                        display.activity.hideSpinner();
                        break;

                    case -1:
                        display.activity.hideSpinner();
                        // If the bundle has no description, null is passed on.
                        display.activity.showError(bundle.getString("description"));
                        break;
                }
            }
        }
    }
}
