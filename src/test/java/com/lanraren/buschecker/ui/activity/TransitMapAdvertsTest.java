/*
 * Checks the map screen's adverts against the test server, with adverts either switched off or set
 * to a single weighted advert kind. Each test opens TransitMapActivity through openMap, which
 * writes the two advert settings, loads them, then starts the map with the launcher's hand-off
 * intent and lets the main looper run. The assertions read the fragment tagged "ad_frag_tag" and
 * the visibility of the remove-ads item in the top toolbar.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.res.ViewIds;

import advertising.fragment.AdFragment;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.billing.BusCheckerProductPurchaseActivity;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import java.time.Duration;

import lib.core.common.billing.purchase.PurchaseExtras;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Adverts on the map (job 30) and the house advert's way to the remove-ads purchase (job 31). */
public class TransitMapAdvertsTest extends ServerBackedTest {

    /** The map as the launcher opens it, with adverts switched on in the settings with these weights (or off). */
    TransitMapActivity openMap(String adWeights) {
        // Adverts are enabled exactly when weights are given, and null becomes an empty JSON
        // object rather than a JSON null.
        server.setSetting("advertsEnabled", new JsonPrimitive(adWeights != null));
        server.setSetting("adWeights", JsonParser.parseString(adWeights != null ? adWeights : "{}"));
        // The settings are written and loaded before the activity is built, so the map reads these
        // values when it starts.
        loadSettings();
        // This is the same action the launcher gate puts on its hand-off to the map, as
        // ValidationActivityTest asserts.
        Intent intent = new Intent(MyApplication.appConfig, TransitMapActivity.class).setAction("LaunchFromInitActivity");
        TransitMapActivity map = Robolectric.buildActivity(TransitMapActivity.class, intent).setup().get();
        // Advances the main looper's clock by 500 ms so that work the map posts during setup runs
        // before the test reads the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return map;
    }

    boolean removeAdsOffered(TransitMapActivity map) {
        // The menu item exists whether or not adverts are on, so the result depends only on its
        // visibility.
        return ((Toolbar) map.findViewById(ViewIds.mapactivity_top_toolbar)).getMenu().findItem(ViewIds.mnuRemoveAds).isVisible();
    }

    @Test
    public void advertsOffOffersNothing() {
        TransitMapActivity map = openMap(null);
        assertNull(map.getSupportFragmentManager().findFragmentByTag("ad_frag_tag"));
        assertFalse(removeAdsOffered(map));
    }

    @Test
    public void houseAdvertTapOpensThePurchase() {
        TransitMapActivity map = openMap("{\"MAPVIEW_REMOVEADS\": 1}");
        AdFragment ad = (AdFragment) map.getSupportFragmentManager().findFragmentByTag("ad_frag_tag");
        assertNotNull("adverts on: the map shows the ad fragment", ad);
        assertTrue(removeAdsOffered(map));

        // Tapping the house advert's surface must start the purchase activity for a result, with
        // the app's remove-ads product ID as PRODUCT_ID.
        ad.getView().findViewById(ViewIds.fathouseadview_btnSurface).performClick();
        Intent purchase = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(BusCheckerProductPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(MyApplication.appConfig.getRemoveAdsProductID(), purchase.getStringExtra(PurchaseExtras.PRODUCT_ID));
    }

    @Test
    public void bannerWithoutFillIsHidden() {
        TransitMapActivity map = openMap("{\"MAPVIEW_ADMOB\": 1}");
        AdFragment ad = (AdFragment) map.getSupportFragmentManager().findFragmentByTag("ad_frag_tag");
        assertNotNull(ad);
        // With only the AdMob kind weighted, the test passes once the fragment's view becomes
        // GONE, and awaitUntil keeps polling until that happens.
        awaitUntil(() -> ad.getView().getVisibility() == View.GONE);
    }
}
