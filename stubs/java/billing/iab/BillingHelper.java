// Stand-in for the in-app billing store (the Play Store's billing service) that the app's billing package talks to.
// There is no store here: setup succeeds, inventories are empty and every purchase ends cancelled by the user
// (-1005). Only a test's own call to the stand-in hook setOwned makes a product owned. Answers are posted to the
// main thread.
package billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** Stand-in hook, for tests only: the store now says the product is owned, or not. */
    public static void setOwned(String sku, boolean isOwned) {
        synchronized (owned) {
            if (isOwned) owned.put(sku, new Purchase(sku, "", "{\"productId\":\"" + sku + "\"}"));
            else owned.remove(sku);
        }
    }

    private static Inventory inventory() {
        synchronized (owned) {
            return new Inventory(new ArrayList<>(owned.values()));
        }
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        main.post(() -> listener.onSetupFinished(new BillingResult(0, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = inventory();
        main.post(() -> listener.onInventoryResult(new BillingResult(0, "Inventory refresh successful."), inventory));
    }

    public void queryPurchasesAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = inventory();
        main.post(() -> listener.onInventoryResult(new BillingResult(0, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnPurchaseFinishedListener listener, String developerPayload) {
        main.post(() -> listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null));
    }

    /** No purchase is ever waiting for an activity result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        setOwned(purchase.sku, false);
        main.post(() -> listener.onConsumed(purchase, new BillingResult(0, "Successful consume of sku " + purchase.sku)));
    }

    public void dispose() {
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onInventoryResult(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumed(Purchase purchase, BillingResult result);
    }
}
