package com.lanraren.buschecker.providers.fat;

import static org.junit.Assert.assertTrue;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequestJourneyTimeModes;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.providers.JourneyPlanFetcher;
import com.lanraren.buschecker.providers.JourneyPlanFetcherListener;

import java.util.Date;

import org.junit.Test;

/** Journey plans between two points (E6), through the planner's fetcher. */
public class FATTransitJourneyPlanWebFetcherTest extends ServerBackedTest {
    /** The DirectionsResponse, or the failure message. */
    private Object plan(PlacePoint from, PlacePoint to) {
        DirectionsRequest request = new DirectionsRequest();
        request.origin = from;
        request.destination = to;
        request.departureTime = new Date();
        request.journeyTimeMode = DirectionsRequestJourneyTimeModes.DepartAfter;
        final Object[] answer = new Object[1];
        FATTransitJourneyPlanWebFetcher fetcher = new FATTransitJourneyPlanWebFetcher(context);
        fetcher.addTransitJourneyPlanWebFetcherListener(new JourneyPlanFetcherListener() {
            @Override public void onError(JourneyPlanFetcher sender, String msg) { answer[0] = msg; }
            @Override public void onResponse(JourneyPlanFetcher sender, DirectionsResponse data) { answer[0] = data; }
        });
        fetcher.planJourney(request);
        awaitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void planRidesBetweenTwoPointsOrSaysWhyNot() {
        PlacePoint leith = new PlacePoint("Leith", 55.9800, -3.1770);
        DirectionsResponse plan = (DirectionsResponse) plan(leith, new PlacePoint("Corstorphine", 55.9412, -3.2800));
        boolean rides = false;
        for (JourneyLeg leg : plan.journeys.get(0).legs) rides |= leg instanceof TransitJourneyLeg;
        assertTrue(rides);
        Date arrival = plan.journeys.get(0).arrivalTime;
        assertTrue(arrival.after(plan.journeys.get(0).departureTime));

        String none = (String) plan(leith, new PlacePoint("London", 51.5074, -0.1278));
        assertTrue(none, none.startsWith("No journeys found"));
    }
}
