/*
 * Turns adverts on through the test server's settings and marks the remove-ads product as owned in
 * the store helper. It then reruns the app's start-up and expects the manager to cache the
 * purchase and adverts to switch off.
 */
package billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import billing.iab.BillingHelper;

import com.google.gson.JsonPrimitive;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import org.junit.Test;

/** A product the store says is owned is cached by the start-up restore, and adverts go. */
public class BillingManagerTest extends ServerBackedTest {

    @Test
    public void ownedProductIsRestoredAtStartUpAndAdvertsGo() {
        server.setSetting("advertsEnabled", new JsonPrimitive(true));
        loadSettings();
        final MyApplication app = MyApplication.appConfig;
        final String sku = app.getRemoveAdsProductID();
        final BillingManager manager = BillingManager.getInstance(app, app.getBillingKey());
        // Precondition: if adverts were not on here, the final check would prove nothing.
        assertTrue(app.getShouldShowAdverts());

        BillingHelper.setOwned(sku, true);
        try {
            // The app's start-up chain again (AppInitializer.initBilling restores the purchases).
            app.forceReInitialize();
            awaitUntil(() -> manager.isPurchased(sku));
            assertFalse(app.getShouldShowAdverts());
        } finally {
            BillingHelper.setOwned(sku, false);
            manager.setPurchased(sku, false);
        }
    }
}
