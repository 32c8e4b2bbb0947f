/*
 * Takes one InterstitialPolicy through its stages in order, one evaluate() at a time. The policy's
 * own state moves it along: first the first-launch day, then the ignored requests, then a show,
 * then the capping window. The first-request date is back-dated to leave the first stage.
 */
package com.lanraren.buschecker.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import java.util.Date;

import org.junit.Test;

/** When a stop board may show an interstitial: not on the first launch, not too early, not for the first requests, capped. */
public class InterstitialPolicyTest extends ServerBackedTest {

    @Test
    public void showsOnlyAfterTheDelayAndTheFirstRequestsAndNotWhileCapped() {
        InterstitialConfig config = new InterstitialConfig();
        config.setConfigName("TEST");
        config.setMinDaysSinceLaunch(1);
        config.setMaxRequests(1);
        InterstitialPolicy policy = new InterstitialPolicy(config);

        // On the first launch nothing shows, but the request is still counted.
        InterstitialPolicy.Decision first = policy.evaluate();
        assertFalse(first.show);
        assertTrue("the first launch keeps counting", first.countRequest);
        // A second evaluation on the same day is not counted.
        assertFalse("less than a day after the first launch", policy.evaluate().countRequest);

        // Back-dated two days, past the one-day minimum set above.
        policy.setFirstRequestDate(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        assertFalse("first of the ignored requests", policy.evaluate().show);
        assertFalse("second of the ignored requests", policy.evaluate().show);
        // The third evaluation after back-dating is the first one that shows. Its showUntil is
        // compared against now within one second.
        InterstitialPolicy.Decision shown = policy.evaluate();
        assertTrue(shown.show);
        // interstitialShowSeconds is 5 in the server's settings
        assertEquals(System.currentTimeMillis() + 5000, shown.showUntil.getTime(), 1000);

        // Once a show has opened a capping window, evaluation refuses to show but keeps counting
        // requests.
        policy.startCappingWindow();
        InterstitialPolicy.Decision capped = policy.evaluate();
        assertFalse(capped.show);
        assertTrue(capped.countRequest);
    }
}
