/*
 * Feeds hand-built JSON answers straight into the journey plan fetcher and the route fetcher
 * through processServerResponse, with no request made, and checks the DirectionsResponse each one
 * gives to its listener. The plan answer lists its places once under placePoints, and the journeys
 * and legs refer to them by primaryCode. The checks cover how those IDs become PlacePoint or
 * TransitStop objects. The route answer is a single transit leg whose times are made relative to a
 * reference stop and a start time that the caller supplies. An answer only reaches the listener
 * once the main looper runs, so each test calls await before reading it.
 */
package com.lanraren.buschecker.providers.fat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.providers.BusRouteFetcherListener;
import com.lanraren.buschecker.providers.JourneyPlanFetcher;
import com.lanraren.buschecker.providers.JourneyPlanFetcherListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Journey plan (E6) and route (E5) answers as their fetchers parse them into DirectionsResponse. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsResponseTest {
    /**
     * JSON for a stop whose coordinates and stop mode are fixed; only the code and the name vary.
     */
    static String stop(String code, String name) {
        return "{\"primaryCode\":\"" + code + "\",\"name\":\"" + name + "\",\"lat\":51.5,\"lng\":-0.12,\"stopMode\":\"3\"}";
    }

    /**
     * Wraps a stop in a scheduled call. kind names the time field, scheduledDepartureTime or
     * scheduledArrivalTime, and time is an hour and minute at +0100.
     */
    static String call(String kind, String time, String code, String name) {
        return "{\"scheduledCall\":{\"" + kind + "\":\"2024-05-01T" + time + ":00+0100\"},\"stop\":" + stop(code, name) + "}";
    }

    /**
     * A plan with one journey of three legs: walk, transit, walk. The journey and leg ends are
     * place IDs looked up in placePoints, so demo:1 and demo:2 turn into the TransitStop entries
     * listed there.
     */
    static final String PLAN = "{\"status\":{\"statusCode\":\"1\"},\"placePoints\":["
            + "{\"subClassType\":\"PlacePoint\",\"primaryCode\":\"origin\",\"name\":\"Home\",\"lat\":51.5,\"lng\":-0.125},"
            + "{\"subClassType\":\"TransitStop\",\"primaryCode\":\"demo:1\",\"name\":\"High Street\",\"lat\":51.5,\"lng\":-0.12},"
            + "{\"subClassType\":\"TransitStop\",\"primaryCode\":\"demo:2\",\"name\":\"Mill Lane\",\"lat\":51.51,\"lng\":-0.11},"
            + "{\"subClassType\":\"PlacePoint\",\"primaryCode\":\"dest\",\"name\":\"Museum\",\"lat\":51.512,\"lng\":-0.11}],"
            + "\"journeys\":[{\"summaryHTML\":\"Line 1\",\"originPlacePointID\":\"origin\",\"destinationPlacePointID\":\"dest\","
            + "\"departureTime\":\"2024-05-01T08:30:00+0100\",\"arrivalTime\":\"2024-05-01T08:52:00+0100\",\"duration\":1320,\"legs\":["
            + "{\"subClassType\":\"JourneyLeg\",\"summaryHTML\":\"Walk\",\"vehicleType\":\"9\",\"originPlacePointID\":\"origin\",\"destinationPlacePointID\":\"demo:1\",\"duration\":300},"
            + "{\"subClassType\":\"TransitJourneyLeg\",\"summaryHTML\":\"Line 1\",\"vehicleType\":\"3\",\"originPlacePointID\":\"demo:1\",\"destinationPlacePointID\":\"demo:2\","
            + "\"duration\":840,\"linkedTransitRouteInfo\":{\"routeID\":\"r1\",\"lineName\":\"1\"},\"scheduledStopCalls\":["
            + call("scheduledDepartureTime", "08:36", "demo:1", "High Street") + "," + call("scheduledArrivalTime", "08:50", "demo:2", "Mill Lane") + "]},"
            + "{\"subClassType\":\"JourneyLeg\",\"summaryHTML\":\"Walk\",\"vehicleType\":\"9\",\"originPlacePointID\":\"demo:2\",\"destinationPlacePointID\":\"dest\",\"duration\":120}]}]}";

    /**
     * A route answer with no placePoints list. Its one transit leg calls at three stops, departing
     * 08:25 and 08:30 and arriving 08:40, and names Mill Lane (demo:2) as its reference stop.
     */
    static final String ROUTE = "{\"journeys\":[{\"summaryHTML\":\"Line 1 towards Airport\",\"legs\":[{\"subClassType\":\"TransitJourneyLeg\","
            + "\"summaryHTML\":\"Line 1\",\"vehicleType\":\"3\",\"duration\":900,\"referenceStopID\":\"demo:2\",\"direction\":\"towards Airport\",\"scheduledStopCalls\":["
            + call("scheduledDepartureTime", "08:25", "demo:1", "High Street") + "," + call("scheduledDepartureTime", "08:30", "demo:2", "Mill Lane") + ","
            + call("scheduledArrivalTime", "08:40", "demo:3", "Airport") + "]}]}]}";

    /**
     * Runs the main looper and then sleeps 10 ms, for at most 200 rounds, about two seconds. It
     * returns quietly if done never turns true, so a missing answer only shows up later as a null.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void planWithWalkAndTransitLegs() throws Exception {
        final DirectionsResponse[] answer = new DirectionsResponse[1];
        FATTransitJourneyPlanWebFetcher fetcher = new FATTransitJourneyPlanWebFetcher(RuntimeEnvironment.getApplication());
        fetcher.addTransitJourneyPlanWebFetcherListener(new JourneyPlanFetcherListener() {
            @Override public void onError(JourneyPlanFetcher sender, String msg) { }
            @Override public void onResponse(JourneyPlanFetcher sender, DirectionsResponse data) { answer[0] = data; }
        });
        // Calling processServerResponse directly skips the network. The response lands in answer
        // only once the main looper has run.
        fetcher.processServerResponse(new JSONObject(PLAN));
        await(() -> answer[0] != null);

        DirectionsResponse response = answer[0];
        Journey journey = response.journeys.get(0);
        // 08:30 at +0100 is 07:30 UTC, so the parsed Date must take the offset into account.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2024-05-01T07:30:00+0000"), journey.departureTime);
        assertEquals("Home", journey.originPlacePoint.name);
        assertEquals(3, journey.legs.size());
        JourneyLeg walk = journey.legs.get(0);
        // The walk leg is exactly JourneyLeg, not a subclass. Its destination demo:1 is still a
        // TransitStop, because of its subClassType in placePoints.
        assertEquals(JourneyLeg.class, walk.getClass());
        assertEquals(VehicleTypes.Walk, walk.vehicleType);
        assertEquals(TransitStop.class, walk.destinationPlacePoint.getClass());

        TransitJourneyLeg ride = (TransitJourneyLeg) journey.legs.get(1);
        // The walk at index 0 is skipped, and the very object at index 1 is returned.
        assertSame(ride, journey.getFirstTransitJourneyLeg());
        assertEquals("1", ride.linkedTransitRouteInfo.lineName);
        assertEquals(TransitStop.class, ride.scheduledStopCalls.get(1).stop.getClass());
        assertTrue(ride.containsStopID("demo:2") && ride.hasStopCalls());
        assertEquals("High Street", ride.getDeparturePlacePoint().name);
        // The plan gives no direction field, so the leg reports Mill Lane, which is both its
        // destination and its last stop call.
        assertEquals("Mill Lane", ride.getDirection());
        assertEquals(2, ride.getAllPlacePoints().size());   // its two ends, each once
    }

    @Test
    public void routeTimesRunFromTheReferenceStop() throws Exception {
        final DirectionsResponse[] answer = new DirectionsResponse[1];
        FATTransitRouteWebFetcher fetcher = new FATTransitRouteWebFetcher(RuntimeEnvironment.getApplication());
        fetcher.addBusRouteWebFetcherListener(new BusRouteFetcherListener() {
            @Override public void onError(Object sender, String msg, String routeName) { }
            @Override public void onResponse(Object sender, DirectionsResponse body) { answer[0] = body; }
        });
        Date start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2024-05-01T08:30:00+0100");
        // demo:2 picks the reference stop, and 08:30 is the moment the relative seconds count
        // from.
        fetcher.processServerResponse(new JSONObject(ROUTE), "demo:2", start);
        await(() -> answer[0] != null);

        Journey journey = answer[0].journeys.get(0);
        // A route answer becomes one journey holding only a transit leg, marked as generated from
        // a route.
        assertTrue(journey.hasOnlySingleLegOfTypeTransitJourneyLeg() && journey.autoGeneratedFromRoute);
        TransitJourneyLeg ride = (TransitJourneyLeg) journey.legs.get(0);
        assertTrue(ride.showStops);
        assertEquals("towards Airport", ride.getDirection());
        // Mill Lane is the second of the three calls, index 1, and it also becomes the journey's
        // departure place.
        assertEquals(1, ride.getReferenceStopIndex());
        assertEquals("Mill Lane", journey.getDeparturePlacePoint().name);
        TransitStopScheduledCall first = ride.scheduledStopCalls.get(0), reference = ride.scheduledStopCalls.get(1), last = ride.scheduledStopCalls.get(2);
        // High Street leaves at 08:25, 300 s before the 08:30 reference, so its time is negative.
        // Airport's arrival at 08:40 is +600 s.
        assertEquals(Integer.valueOf(-300), first.relativeTimeSeconds);
        assertTrue(reference.isDepartureStop && !last.isDepartureStop);
        assertEquals(Integer.valueOf(600), last.relativeTimeSeconds);

        // Stops on the progress bar: ends at the line's ends, the middle one at the first dot.
        ride.lineStart = 10;
        ride.lineLength = 100;
        ride.applyAdvanceAndPhaseToStops(40, 20);
        // With lineStart 10 and lineLength 100, the last call lands at 10 + 100 = 110, and the
        // reference call is expected at 30.
        assertEquals(30, reference.stopProgress, 0);
        assertEquals(110, last.stopProgress, 0);
        // Progress 50 maps to the reference call. Progress 5 lies below lineStart 10 and maps to
        // no call.
        assertSame(reference, ride.getStopScheduledCallForProgress(50));
        assertNull(ride.getStopScheduledCallForProgress(5));
    }
}
