/*
 * Runs a SKU details lookup after helper setup. On success it queries the inventory for the single
 * SKU and lets SkuDetailsListener build the Product. Otherwise it disposes the helper and reports
 * false with no product.
 */
package billing;

import billing.iab.BillingHelper;

class QuerySkuDetailsFlow implements BillingManager.HelperReadyCallback {

    final BillingManager.SkuDetailsCallback callback;
    final BillingManager manager;
    final String sku;

    QuerySkuDetailsFlow(BillingManager manager, BillingManager.SkuDetailsCallback callback, String sku) {
        this.manager = manager;
        this.callback = callback;
        this.sku = sku;
    }

    @Override
    public void onReady(final BillingHelper helper, boolean available) {
        // now we look up the item for purchasing
        if (!available) {
            manager.disposeHelper(helper);
            callback.onResult(false, null);
            return;
        }

        helper.queryInventoryAsync(true, manager.singleSkuList(sku), new SkuDetailsListener(this, helper));
    }
}
