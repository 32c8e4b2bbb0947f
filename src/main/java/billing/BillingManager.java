/*
 * Entry point for in-app billing: each public operation creates a fresh BillingHelper, starts its
 * setup, and hands it to a flow object whose onReady runs the request once setup finishes. Flows
 * and their listeners report through the callback interfaces declared here and dispose the helper
 * when done. Purchase state is cached as one boolean per SKU in a private SharedPreferences file,
 * so isPurchased answers without contacting the billing service. A purchase also needs the
 * launching activity to forward onActivityResult here, where it reaches the helper that
 * PurchaseFlow stores statically.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.device.Flags;

import billing.iab.BillingHelper;
import billing.iab.Inventory;
import billing.iab.Purchase;
import billing.iab.SkuDetails;
import billing.store.catalog.item.model.product.Product;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

    /**
     * Helper of the purchase in progress, set by PurchaseFlow so onActivityResult can reach it;
     * cleared after the first result handed to it.
     */
    static BillingHelper helper;

    static BillingManager instance;
    /**
     * Name of the preferences file holding one boolean per SKU, under keys built by purchaseKey.
     */
    static String PREFS_NAME = "IABCache";

    //==============================================================================================
    // FIELDS

    Context context = null;
    String base64Key = null;
    List<PurchaseListener> listeners = null;

    //==============================================================================================
    // METHODS

    public BillingManager(Context context, String base64Key) {
        this.context = context;
        this.base64Key = base64Key;
        this.listeners = new ArrayList<>();
    }

    /**
     * Creates the shared instance on the first call; later calls return that instance and ignore
     * their context and key arguments.
     */
    public static BillingManager getInstance(Context context, String key) {
        if (instance == null) {

            instance = new BillingManager(context, key);
        }
        return instance;
    }

    /**
     * Reads only the local cache and returns false for a SKU never recorded; for example, SKU
     * "pro" is looked up under "purchased_pro".
     */
    public boolean isPurchased(String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(purchaseKey(key), false);
    }

    String purchaseKey(String key) {
        return "purchased_" + key;
    }

    List<String> singleSkuList(String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        return skuList;
    }

    /**
     * Ignores duplicates, so a listener added twice is notified once per purchase.
     */
    public void addListener(PurchaseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PurchaseListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void querySkuDetails(final String sku, final SkuDetailsCallback callback) {
        beginOperation(new QuerySkuDetailsFlow(this, callback, sku));
    }

    public void restorePurchases(final RestoreCallback callback) {
        beginOperation(new RestorePurchasesFlow(this, callback));
    }

    public void purchase(final Activity activity, final String sku, final PurchaseCallback listener) {
        beginOperation(new PurchaseFlow(this, activity, sku, listener));
    }

    /**
     * Returns whether the helper handled the result. The helper is dropped after any result, so
     * only the first call per purchase is passed on, and the method returns false when no purchase
     * is pending.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;

        if (helper != null) {
            result = helper.handleActivityResult(requestCode, resultCode, data);
            helper = null;
        }

        return result;
    }

    public void checkPurchased(final String sku, final PurchaseCheckCallback callback) {
        beginOperation(new QueryInventoryFlow(this, sku, callback));
    }

    /**
     * Each operation gets its own helper, so concurrent operations share no helper state; this
     * local variable shadows the static field, which stays unchanged.
     */
    void beginOperation(HelperReadyCallback callback) {
        if (Flags.enabled) {
            Log.i("FATBilling", "FatBillingManager beginBillingOperation.");
        }
        BillingHelper helper = new BillingHelper(context, base64Key);

        if (Flags.enabled)
            Log.i("FATBilling", "FatBillingManager calling mHelper.startSetup.");

        // Setup runs asynchronously; SetupFinishedListener later calls callback.onReady with this
        // helper and a flag saying whether setup succeeded, and from then on the flow owns its
        // disposal.
        helper.startSetup(new SetupFinishedListener(this, callback, helper));
    }

    void disposeHelper(BillingHelper helper) {
        if (helper != null) helper.dispose();
    }

    /**
     * commit writes synchronously, so the flag is stored before the purchase flow calls onSuccess
     * and notifies listeners.
     */
    void setPurchased(String sku, boolean set) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(purchaseKey(sku), set).commit();
    }

    /**
     * Only sets flags to true, so SKUs absent from the inventory keep whatever value was cached
     * earlier.
     */
    void recordPurchases(Inventory inv) {

        if (inv == null) return; //Nothing to do...

        if (Flags.enabled) {
            Log.i("FATBilling", "The following products are purchased: ");
        }
        //If there is more than one purchase, we shall observe them all individually
        for (String sku : inv.getPurchasedSkus()) {
            if (Flags.enabled) {
                Log.i("FATBilling", "Product purchased with SKU " + sku);
            }
            this.setPurchased(sku, true);
        }
    }

    /**
     * Returns null when the inventory is null or has no details for the SKU. Otherwise it copies
     * the title, price and description, and attaches the Purchase only when the inventory holds
     * one for that SKU.
     */
    Product buildProduct(Inventory inv, String sku) {
        if (Flags.enabled) {
            Log.i("FATBilling", "Populating product from inventory.");
        }
        if (inv == null) {
            if (Flags.enabled) {
                Log.w("FATBilling", "Error - NULL inventory, exiting");
            }
            return null;
        }
        SkuDetails details = inv.getSkuDetails(sku);

        if (details != null) {

            if (Flags.enabled) {
                Log.i("FATBilling", "FOUND SKU details for product " + sku);
            }
            Product prod = new Product(sku);
            prod.setTitle(details.getTitle());
            prod.setPrice(details.getPrice());
            prod.setDescription(details.getDescription());
            boolean purchased = inv.hasPurchase(prod.getSku());

            prod.setPurchased(purchased);

            Purchase consume = null;

            if (purchased)
                consume = inv.getPurchase(prod.getSku());
            prod.setPurchase(consume);

            // returns information on the product object
            return prod;
        }
        if (Flags.enabled) {
            Log.w("FATBilling", "Could not find SKU details for product with ID " + sku);
        }

        return null;
    }

    void notifyListeners(String sku) {
        for (PurchaseListener listener : listeners) {
            listener.onProductPurchased(sku);
        }
    }

    //==============================================================================================
    // NESTED

    public interface HelperReadyCallback {
        /**
         * available is false when setup failed; the implementation must dispose the helper on both
         * paths.
         */
        void onReady(BillingHelper helper, boolean available);
    }

    public interface PurchaseCallback {
        /**
         * receipt is taken from the completed Purchase's getReceipt.
         */
        void onSuccess(String receipt);

        void onCancelled();

        void onError(String message);
    }

    public interface SkuDetailsCallback {
        /**
         * result is true exactly when product is non-null.
         */
        void onResult(boolean result, Product product);
    }

    public interface RestoreCallback {
        /**
         * complete is false only when helper setup failed; a restore whose query fails still
         * reports true.
         */
        void onResult(boolean complete);
    }

    public interface PurchaseCheckCallback {
        /**
         * complete is true only when a purchase for the SKU was found and consumed successfully.
         */
        void onResult(boolean complete, String sku);
    }
}
