/*
 * Finishes a restore: after a successful query each purchased SKU is cached through
 * recordPurchases; then the helper is disposed and the callback runs.
 */
package billing;

import android.util.Log;

import app.device.Flags;

import billing.iab.BillingHelper;
import billing.iab.BillingResult;
import billing.iab.Inventory;

class RestorePurchasesListener implements BillingHelper.QueryInventoryFinishedListener {

    final RestorePurchasesFlow flow;
    final BillingHelper helper;

    RestorePurchasesListener(RestorePurchasesFlow flow, BillingHelper helper) {
        this.flow = flow;
        this.helper = helper;
    }

    @Override
    public void onInventoryResult(BillingResult result, Inventory inv) {
        if (result.isSuccess()) {
            flow.manager.recordPurchases(inv);
        } else {
            if (Flags.enabled) {
                Log.w("FATBillingManager", "Error getting SKU details - queryInventoryAsync failed: " + result);
            }
        }
        //Now that we've restored purchase details we can release the helper
        flow.manager.disposeHelper(helper);
        // Reports true even when the query failed, since that failure is only logged; true means
        // the restore ran, not that any purchase was found.
        flow.callback.onResult(true);
    }
}
