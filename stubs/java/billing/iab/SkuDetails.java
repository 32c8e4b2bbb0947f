// Stand-in for the in-app billing store's SkuDetails: a product's title, price and description (the stand-in store
// lists no products, so nothing implements it).
package billing.iab;

public interface SkuDetails {
    String getTitle();

    String getPrice();

    String getDescription();
}
