/*
 * Connects helper setup to the waiting flow: when setup finishes, it calls the flow's onReady with
 * the same helper and a flag saying whether setup succeeded. It never disposes the helper itself,
 * so each flow must do so on both paths.
 */
package billing;

import android.util.Log;

import app.device.Flags;

import billing.iab.BillingHelper;
import billing.iab.BillingResult;

class SetupFinishedListener implements BillingHelper.OnSetupFinishedListener {

    final BillingManager.HelperReadyCallback callback;
    final BillingHelper helper;
    final BillingManager manager;

    SetupFinishedListener(BillingManager manager, BillingManager.HelperReadyCallback callback, BillingHelper helper) {
        this.callback = callback;
        this.helper = helper;
        this.manager = manager;
    }

    @Override
    public void onSetupFinished(final BillingResult result) {
        if (Flags.enabled)
            Log.i("FATBilling", "mHelper.onIABSetupFinished.");

        if (!result.isSuccess()) {
            if (Flags.enabled)
                Log.w("FATBilling", "Problem setting up In App Billing: " + result);
            callback.onReady(helper, false);
            return;
        }

        callback.onReady(helper, true);
    }
}
