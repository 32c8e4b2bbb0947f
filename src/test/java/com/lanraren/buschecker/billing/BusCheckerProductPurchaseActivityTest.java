/*
 * Opens the remove-ads purchase screen with the intent the map screen would send, and checks what
 * happens when the store offers no product. The description falls back to the data-error text, and
 * Buy shows the spinner until the purchase ends cancelled. The product stays unpurchased and
 * adverts stay on. Cancel then finishes the screen with RESULT_CANCELED.
 */
package com.lanraren.buschecker.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.res.IdResources;
import app.res.StringResources;
import app.res.ViewIds;

import billing.BillingManager;

import com.google.gson.JsonPrimitive;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import lib.core.common.billing.purchase.PurchaseExtras;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The remove-ads purchase screen against the store stand-in, which sells nothing. */
public class BusCheckerProductPurchaseActivityTest extends ServerBackedTest {

    @Test
    public void purchaseEndsCancelledAndAdvertsStay() {
        server.setSetting("advertsEnabled", new JsonPrimitive(true));
        // Adverts are turned on in the remote settings and loaded into the app first, so the final
        // check proves the failed purchase did not switch them off.
        loadSettings();
        MyApplication app = MyApplication.appConfig;
        String sku = app.getRemoveAdsProductID();
        // The intent TransitMapActivity.openProductPurchase sends.
        Intent intent = new Intent(app, BusCheckerProductPurchaseActivity.class)
                .putExtra(PurchaseExtras.PRODUCT_ID, sku)
                .putExtra(BusCheckerProductPurchaseActivity.EXTRA_IMAGE_RESOURCE, Integer.valueOf(IdResources.ad_fingertap2));
        // setup() takes the activity through create, start, resume and visible, so product lookup
        // starts at once.
        Activity activity = Robolectric.buildActivity(BusCheckerProductPurchaseActivity.class, intent).setup().get();
        final View spinner = activity.findViewById(ViewIds.product_purchase_spinner_overlay);
        // The spinner hides when the product lookup ends; waiting for it keeps the description
        // check from racing the lookup.
        awaitUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals("the store lists no product details", app.getString(StringResources.error_getting_data),
                ((TextView) activity.findViewById(ViewIds.product_purchase_lblDescription)).getText().toString());

        activity.findViewById(ViewIds.productpuchase_btnBuy).performClick();
        // The spinner is shown as part of the click itself, before any store response arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        awaitUntil(() -> spinner.getVisibility() == View.GONE);
        assertFalse("cancelled: the screen stays", activity.isFinishing());
        // The billing manager, fetched with the app's billing key, reports the product as not
        // bought.
        assertFalse(BillingManager.getInstance(app, app.getBillingKey()).isPurchased(sku));
        assertTrue("adverts stay", app.getShouldShowAdverts());

        activity.findViewById(ViewIds.productpuchase_btnCancel).performClick();
        assertTrue(activity.isFinishing());
        // The screen's result is cancelled, so a caller receiving it knows nothing was bought.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
