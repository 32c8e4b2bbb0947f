package billing;

import billing.iab.BillingHelper;
import billing.iab.BillingResult;
import billing.iab.Inventory;
import billing.iab.Purchase;

/**
 * Second step of checkPurchased. A purchase found for the SKU is consumed; every other case
 * reports false.
 */
class InventoryQueryListener implements BillingHelper.QueryInventoryFinishedListener {

    final BillingHelper helper;
    final QueryInventoryFlow flow;

    InventoryQueryListener(QueryInventoryFlow flow, BillingHelper helper) {
        this.flow = flow;
        this.helper = helper;
    }

    @Override
    public void onInventoryResult(BillingResult result, Inventory inv) {
        if (result.isSuccess()) {
            Purchase consume = inv.getPurchase(flow.sku);
            if (consume != null) {
                // The helper stays open here; ConsumeListener disposes it once consumption
                // finishes.
                helper.consumeAsync(consume, new ConsumeListener(this));
            } else { //No purchase found for this sku, so there is nothing to consume
                flow.manager.disposeHelper(helper);
                flow.callback.onResult(false, flow.sku);
            }
        } else {//Dispose of the helper, as we'll no longer be using it
            flow.manager.disposeHelper(helper);
            flow.callback.onResult(false, flow.sku);
        }
    }
}
