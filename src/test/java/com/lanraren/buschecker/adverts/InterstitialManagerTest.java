/*
 * Checks the gate in front of interstitial requests. With adverts off in the remote settings,
 * refreshInterstitial leaves the policy's preferences untouched. With adverts on and the policy's
 * counters back-dated past its thresholds, a request starts and completes without anything
 * showing. The preference file and key names are the ones the policy stores its counters under.
 */
package com.lanraren.buschecker.adverts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonPrimitive;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import org.junit.Test;

/** The stop board's interstitial: asked for only with adverts on and once the policy allows; no fill leaves nothing shown. */
public class InterstitialManagerTest extends ServerBackedTest {

    @Test
    public void interstitialOnlyWithAdvertsOnAndWhenThePolicyAllows() {
        SharedPreferences policyPrefs = context.getSharedPreferences("InterstitialConfig_TRANSITVIEW_INTERSTITIAL_CONFIG", Context.MODE_PRIVATE);
        InterstitialManager off = new InterstitialManager(null);
        off.refreshInterstitial(context, true);
        assertFalse("adverts off in the settings: nothing is offered", off.loading);
        // An empty preference file shows the policy never wrote its counters, so it was never
        // consulted.
        assertTrue("the policy is not even asked", policyPrefs.getAll().isEmpty());

        server.setSetting("advertsEnabled", new JsonPrimitive(true));
        // setSetting changes only the server's answer; loadSettings pulls that answer into the
        // app.
        loadSettings();
        // Past the remote initial delay (60 days) and the first interstitialCapCount (3) requests.
        policyPrefs.edit()
                .putLong("TRANSITVIEW_INTERSTITIAL_CONFIG_IFirstEverRequestDate", System.currentTimeMillis() - 61 * 24 * 3600 * 1000L)
                .putInt("TRANSITVIEW_INTERSTITIAL_CONFIG_IRequests", 4).commit();
        // The counters are committed before this manager is built and asked, so its policy reads
        // the back-dated date and the request count of 4.
        final InterstitialManager on = new InterstitialManager(null);
        on.refreshInterstitial(context, true);
        assertTrue("an interstitial is requested", on.loading);
        // loading is cleared asynchronously, once the ad request completes, so the test polls for
        // it.
        awaitUntil(() -> !on.loading);
        assertFalse("the stand-in has no fill", on.showing);

        // Passing false, for a board that permits no interstitial, destroys the manager rather
        // than just skipping the request.
        on.refreshInterstitial(context, false);
        assertTrue("a board that permits none releases the manager", on.destroyed);
    }
}
