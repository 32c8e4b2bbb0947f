/*
 * Restore callback for the billing step of start-up; when Flags.enabled is set it logs, it ignores
 * the success flag, and it never calls back into the initializer.
 */
package com.lanraren.buschecker.helpers;

import android.util.Log;

import app.device.Flags;
import billing.BillingManager;

class BillingRefreshListener implements BillingManager.RestoreCallback {
    final AppInitializer initializer;

    BillingRefreshListener(AppInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void onResult(boolean restoreSuccess) {
        if(Flags.enabled) {
            Log.i(AppInitializer.getTag(), "Billing System refreshed purchases.");
        }
    }
}
