/*
 * BillingManager calls this with the SKU after each successful purchase.
 */
package billing;

public interface PurchaseListener {
    void onProductPurchased(String key);
}
