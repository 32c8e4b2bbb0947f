/*
 * onCreate reads the product id, shows or hides the image, wires both buttons and shows the
 * spinner while BillingManager fetches details into onResult. Buy shows the spinner again and
 * passes this activity as the purchase callback, and the store's result is handed to
 * BillingManager in onActivityResult. Every callback hides the spinner, and only success or Cancel
 * finish the activity.
 */
package com.lanraren.buschecker.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.DialogUtils;
import app.res.StringResources;
import app.res.ViewIds;

import billing.BillingManager;
import billing.LayoutResources;
import billing.store.catalog.item.model.product.Product;

import com.lanraren.buschecker.MyApplication;

import lib.core.common.billing.purchase.PurchaseExtras;

/**
 * Offers one store product (PurchaseExtras.PRODUCT_ID): its title, price and description from the store, buy and
 * cancel. The store's purchase result comes back through onActivityResult and goes to BillingManager.
 */
public class BusCheckerProductPurchaseActivity extends AppCompatActivity
        implements View.OnClickListener, BillingManager.SkuDetailsCallback, BillingManager.PurchaseCallback {

    /** Optional drawable shown above the description. */
    public static final String EXTRA_IMAGE_RESOURCE = "image_resource";

    /**
     * Product id from the launching intent, used for both the details query and the purchase;
     * getStringExtra gives null when the extra is missing.
     */
    String sku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.fragment_faproduct_purchase);

        sku = getIntent().getStringExtra(PurchaseExtras.PRODUCT_ID);
        // 0 means no image was passed, so the whole image container is hidden.
        int image = getIntent().getIntExtra(EXTRA_IMAGE_RESOURCE, 0);
        if (image != 0) {
            ((ImageView) findViewById(ViewIds.product_purchase_image)).setImageResource(image);
        } else {
            findViewById(ViewIds.product_purchase_imageContainer).setVisibility(View.GONE);
        }
        // Both buttons share one listener, and onClick treats any view that is not Buy as Cancel.
        findViewById(ViewIds.productpuchase_btnBuy).setOnClickListener(this);
        findViewById(ViewIds.productpuchase_btnCancel).setOnClickListener(this);

        showProgress(true);
        getBillingManager().querySkuDetails(sku, this);
    }

    BillingManager getBillingManager() {
        return BillingManager.getInstance(MyApplication.appConfig, MyApplication.appConfig.getBillingKey());
    }

    void showProgress(boolean show) {
        findViewById(ViewIds.product_purchase_spinner_overlay).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.productpuchase_btnBuy) {
            showProgress(true);
            getBillingManager().purchase(this, sku, this);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BillingManager gets the result first; the activity's default handling runs only when it
        // returns false.
        if (!getBillingManager().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(boolean result, Product product) {
        showProgress(false);
        // On failure only the description shows the error text, and the title and price stay as
        // laid out.
        if (result) {
            ((TextView) findViewById(ViewIds.productpurchase_lblTitle)).setText(product.getTitle());
            ((TextView) findViewById(ViewIds.productpurchase_lblPrice)).setText(product.getPrice());
            ((TextView) findViewById(ViewIds.product_purchase_lblDescription)).setText(product.getDescription());
        } else {
            ((TextView) findViewById(ViewIds.product_purchase_lblDescription)).setText(StringResources.error_getting_data);
        }
    }

    @Override
    public void onSuccess(String receipt) {
        showProgress(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCancelled() {
        // The activity stays open, so the user can buy again or cancel.
        showProgress(false);
    }

    @Override
    public void onError(String message) {
        showProgress(false);
        // The error is shown in a dialog with the app name and edition, and the activity stays
        // open.
        DialogUtils.showMessage(this, message, MyApplication.appConfig.getAppNameAndEdition());
    }
}
