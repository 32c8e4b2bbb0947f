package billing;

import android.app.Activity;

import app.text.StringUtils;

import billing.iab.BillingHelper;

/**
 * Starts a single-item purchase once billing setup completes.
 */
class PurchaseFlow implements BillingManager.HelperReadyCallback {

    final String sku;
    final BillingManager manager;
    final Activity activity;
    final BillingManager.PurchaseCallback listener;

    PurchaseFlow(BillingManager manager, Activity activity, String sku, BillingManager.PurchaseCallback listener) {
        this.manager = manager;
        this.activity = activity;
        this.sku = sku;
        this.listener = listener;
    }

    @Override
    public void onReady(BillingHelper helper, boolean available) {

        // A fresh random 25-character value per purchase, sent as the payload and checked again
        // when the purchase finishes.
        String test = StringUtils.randomString(25);

        if (available) {
            // Stored statically so onActivityResult can hand the purchase result back to this
            // helper.
            BillingManager.helper = helper;
            // now we attempt to make purchase of the launched product
            helper.launchPurchaseFlow(activity, sku, 1, new PurchaseFinishedListener(this, test, helper), test);
        } else {
            //Helper not available, so we cant purchase, so let's kill it shall we?
            manager.disposeHelper(helper);
            listener.onError("Couldn't connect to billing service - please check Internet connection and try again.");
        }
    }
}
