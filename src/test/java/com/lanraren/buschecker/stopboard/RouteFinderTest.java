/*
 * Drives RouteFinder against the local server and records each listener callback as a word in
 * events, so the order of callbacks can be checked as a list. Empty or incomplete input must give
 * no callbacks at all. A route token, or a line-and-stop departure, gives loading, loaded and
 * chosen in that order, and the finder's journey then holds one transit leg.
 */
package com.lanraren.buschecker.stopboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Route maps (job 9) and their direction change (job 10): RouteFinder against the server. */
public class RouteFinderTest extends ServerBackedTest {
    /**
     * One list for the whole test. Counts add up, so later waits use running totals such as 6
     * rather than 3.
     */
    private final List<String> events = new ArrayList<>();

    private RouteFinder finder() {
        RouteFinder finder = new RouteFinder();
        finder.addListener(new RouteListener() {
            @Override public void onResponse(DirectionsResponse response) { events.add("choice"); }
            @Override public void onError(String message) { events.add("error"); }
            @Override public void onRouteUpdated() { events.add("chosen"); }
            @Override public void onLoading() { events.add("loading"); }
            @Override public void onLoaded() { events.add("loaded"); }
        });
        return finder;
    }

    @Test
    public void aStopBoardRowsTokenOrDepartureChoosesItsJourneyAndEmptyInputIsIgnored() {
        RouteFinder finder = finder();
        finder.loadRouteById("", null);
        finder.loadRouteForDeparture("1", null, null, null);
        // The empty id and the departure without a stop give no callbacks, not even loading.
        assertTrue(events.isEmpty());

        // A stop board row's token leads straight to a chosen journey, with no choice callback
        // along the way.
        finder.loadRouteByToken("R1:1:1000|2030-01-02|demo:1005", null);
        awaitUntil(() -> events.size() == 3);
        assertEquals(Arrays.asList("loading", "loaded", "chosen"), events);
        assertEquals("towards Ocean Terminal", ((TransitJourneyLeg) finder.getJourney().legs.get(0)).getDirection());

        // a departure (line and stop) from Cameron Toll, the end of route 7: the one direction that leaves from there
        finder.loadRouteForDeparture("7", "demo:1035", null, null);
        // Three more events bring the total to six; only the last one is checked.
        awaitUntil(() -> events.size() == 6);
        assertEquals("chosen", events.get(5));
        assertTrue(((TransitJourneyLeg) finder.getJourney().legs.get(0)).containsStopID("demo:1035"));
        assertEquals("towards St Andrew Square", ((TransitJourneyLeg) finder.getJourney().legs.get(0)).getDirection());
    }
}
