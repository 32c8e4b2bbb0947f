// Stand-in for the in-app billing store's Inventory: the products owned, by SKU.
package billing.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory(Iterable<Purchase> owned) {
        for (Purchase purchase : owned) purchases.put(purchase.sku, purchase);
    }

    public List<String> getPurchasedSkus() {
        return new ArrayList<>(purchases.keySet());
    }

    /** The stand-in store lists no products. */
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
