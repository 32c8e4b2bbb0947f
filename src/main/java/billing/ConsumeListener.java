/*
 * Last step of a purchase check: once the helper has consumed the SKU's purchase, it reports
 * whether consumption succeeded and then disposes the helper.
 */
package billing;

import billing.iab.BillingHelper;
import billing.iab.BillingResult;
import billing.iab.Purchase;

class ConsumeListener implements BillingHelper.OnConsumeFinishedListener {

    final InventoryQueryListener step;

    ConsumeListener(InventoryQueryListener step) {
        this.step = step;
    }

    @Override
    public void onConsumed(Purchase purchase, BillingResult result) {
        step.flow.callback.onResult(result.isSuccess(), step.flow.sku);
        //Outcome retrieved, so release the helper
        step.flow.manager.disposeHelper(step.helper);
    }
}
