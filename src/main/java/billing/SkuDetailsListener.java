/*
 * Completes a SKU details lookup: after a successful query it builds a Product from the inventory
 * and reports success only when one was built, and a failed query reports false with no product.
 * The helper is disposed after the callback in every case.
 */
package billing;

import android.util.Log;

import app.device.Flags;

import billing.iab.BillingHelper;
import billing.iab.BillingResult;
import billing.iab.Inventory;
import billing.store.catalog.item.model.product.Product;

class SkuDetailsListener implements BillingHelper.QueryInventoryFinishedListener {

    final BillingHelper helper;
    final QuerySkuDetailsFlow flow;

    SkuDetailsListener(QuerySkuDetailsFlow flow, BillingHelper helper) {
        this.flow = flow;
        this.helper = helper;
    }

    @Override
    public void onInventoryResult(BillingResult result, Inventory inv) {
        if (result.isSuccess()) {
            Product prod = flow.manager.buildProduct(inv, flow.sku);

            // For example, a SKU with no details in the inventory yields a null Product, so the
            // callback receives false and null.
            flow.callback.onResult(prod != null, prod);
        } else {
            if (Flags.enabled) {
                Log.w("FATBillingManager", "Error getting SKU details - queryInventoryAsync failed: " + result);
            }
            flow.callback.onResult(false, null);
        }
        flow.manager.disposeHelper(helper);
    }
}
