/*
 * Holds a store product's SKU, fixed at construction, plus its title, price, description,
 * ownership flag and purchase record, which the billing flows fill in through setters.
 */
package billing.store.catalog.item.model.product;

import billing.iab.Purchase;

/**
 * A store product as the billing flows describe it: its SKU, the store's texts and whether it is owned.
 */
public class Product {
    private final String sku;
    /**
     * Until they are set, the texts are null, purchased is false and purchase is null; price is
     * kept as text, not as a number.
     */
    private String title;
    private String price;
    private String description;
    private boolean purchased;
    private Purchase purchase;

    public Product(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * The purchase is stored as given, and setting it leaves the purchased flag unchanged.
     */
    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
