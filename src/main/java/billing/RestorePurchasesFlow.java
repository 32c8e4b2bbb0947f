/*
 * After helper setup, queries purchases and lets RestorePurchasesListener cache them. If setup
 * failed, it disposes the helper and reports false, the only case in which a restore reports
 * false.
 */
package billing;

import billing.iab.BillingHelper;

class RestorePurchasesFlow implements BillingManager.HelperReadyCallback {

    final BillingManager.RestoreCallback callback;
    final BillingManager manager;

    RestorePurchasesFlow(BillingManager manager, BillingManager.RestoreCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReady(BillingHelper helper, boolean available) {
        if (available) {
            helper.queryPurchasesAsync(false, new RestorePurchasesListener(this, helper));
        } else {
            // release the helper as we can't use it to query for purchases
            manager.disposeHelper(helper);
            callback.onResult(false);
        }
    }
}
