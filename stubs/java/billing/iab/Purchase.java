// Stand-in for the in-app billing store's Purchase: an owned product, its developer payload and receipt.
package billing.iab;

public class Purchase {
    final String sku;
    private final String developerPayload;
    private final String receipt;

    Purchase(String sku, String developerPayload, String receipt) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.receipt = receipt;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getReceipt() {
        return receipt;
    }
}
