/*
 * Broadcast receiver for the near-location display that, on a successful result carrying a
 * description, passes that description to the activity's active source as a changed query.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;

class ResourceStatusReceiver extends BroadcastReceiver {

    final TransitMapActivity.NearLocationDisplay display;

    ResourceStatusReceiver(TransitMapActivity.NearLocationDisplay nearlocationdisplay) {
        super();
        display = nearlocationdisplay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after the activity is destroyed are dropped.
        if (!display.activity.destroyed) {
            Bundle bundle = intent.getBundleExtra("results");
            // Only code 0 counts; a missing results bundle or any other code does nothing.
            if (bundle != null && bundle.getInt("code") == 0) {
                String description = bundle.getString("description");
                // An empty description, or no active source, also ends here.
                if (!TextUtils.isEmpty(description) && display.activity.activeSource != null) {
                    if (Flags.enabled) {
                        Log.d(TransitMapActivity.TAG, "mResourceStatusReceiver RESULT_OK for " + description);
                    }
                    display.activity.activeSource.onQueryChanged(description);
                }
            }
        }
    }
}
