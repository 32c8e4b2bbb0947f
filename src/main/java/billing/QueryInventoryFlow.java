/*
 * First step of checkPurchased after helper setup: on success it queries the inventory for that
 * single SKU and lets InventoryQueryListener consume any purchase found. If setup failed, it
 * disposes the helper and reports false.
 */
package billing;

import billing.iab.BillingHelper;

class QueryInventoryFlow implements BillingManager.HelperReadyCallback {

    final BillingManager.PurchaseCheckCallback callback;
    final String sku;
    final BillingManager manager;

    QueryInventoryFlow(BillingManager manager, String sku, BillingManager.PurchaseCheckCallback callback) {
        this.manager = manager;
        this.sku = sku;
        this.callback = callback;
    }

    @Override
    public void onReady(BillingHelper helper, boolean available) {
        if (available) {
            helper.queryInventoryAsync(true, manager.singleSkuList(sku), new InventoryQueryListener(this, helper));
        } else { //Remember to dispose the helper in case of failure.
            manager.disposeHelper(helper);
            callback.onResult(false, sku);
        }
    }
}
