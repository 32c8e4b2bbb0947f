// Stand-in for the in-app billing store's SkuDetails: a product's title, price and description (the stand-in store
// lists no products, so it has none).
package billing.iab;

public class SkuDetails {
    private final String title;
    private final String price;
    private final String description;

    SkuDetails(String title, String price, String description) {
        this.title = title;
        this.price = price;
        this.description = description;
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
}
