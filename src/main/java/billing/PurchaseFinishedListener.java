/*
 * Handles the end of a launched purchase: it checks the returned payload, records the SKU as
 * purchased, and tells the caller and the registered listeners; otherwise it reports a
 * cancellation or an error. The helper is disposed after every outcome.
 */
package billing;

import android.util.Log;

import app.device.Flags;

import billing.iab.BillingHelper;
import billing.iab.BillingResult;
import billing.iab.Purchase;

class PurchaseFinishedListener implements BillingHelper.OnPurchaseFinishedListener {

    /**
     * Holds the random payload string that PurchaseFlow sent with the purchase, not the product
     * SKU, which comes from flow.sku.
     */
    final String sku;
    final PurchaseFlow flow;
    final BillingHelper helper;

    PurchaseFinishedListener(PurchaseFlow flow, String sku, BillingHelper helper) {
        this.sku = sku;
        this.flow = flow;
        this.helper = helper;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase info) {
        if (result.isSuccess()) {
            // A successful result whose payload differs from the one sent is reported as an error,
            // and nothing is recorded.
            if (!info.getDeveloperPayload().equals(sku)) {
                flow.listener.onError("An incorrect response was received from the Google Play server.");
            } else {
                //It's purchased!!
                flow.manager.setPurchased(flow.sku, true);
                // Runs after the SKU is cached as purchased, so isPurchased already returns true
                // inside onSuccess and the listeners.
                flow.listener.onSuccess(info.getReceipt());
                flow.manager.notifyListeners(flow.sku);
            }
        } else if (result.getResponse() == -1005) { //User cancelled
            flow.listener.onCancelled();
        } else {
            if (Flags.enabled) {
                Log.w("FATBillingManager", "Error purchasing item: " + result);
            }
            flow.listener.onError(result.toString());
        }
        //Completed the purchase, so let's get rid of the current helper
        flow.manager.disposeHelper(helper);
    }
}
