package com.lanraren.buschecker.providers.fat;

import static org.junit.Assert.assertEquals;

import com.lanraren.buschecker.datamodel.v2.SystemAlert;

import java.util.List;

import org.junit.Test;

/** System alerts (E9): only those in force now reach the map screen's listener. */
public class FATSystemAlertsWebFetcherTest extends ServerBackedTest {
    @Test
    public void alertsInForceReachTheListener() {
        final List<?>[] answer = new List<?>[1];
        FATSystemAlertsWebFetcherListener listener = (fetcher, alerts) -> answer[0] = alerts;
        FATSystemAlertsWebFetcher fetcher = new FATSystemAlertsWebFetcher(context);
        fetcher.setListener(listener);
        fetcher.getSystemAlerts();
        awaitUntil(() -> answer[0] != null);

        assertEquals(1, answer[0].size());
        assertEquals("alert-r7-south-bridge", ((SystemAlert) answer[0].get(0)).alertID);
        // The fetcher holds its listener weakly.
        listener.hashCode();
    }
}
