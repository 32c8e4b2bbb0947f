package lib.core.common.billing.purchase;

/**
 * Intent extras of the product purchase screen.
 */
public class PurchaseExtras {
    /** The SKU of the product offered. */
    public static final String PRODUCT_ID = "product_id";
}
