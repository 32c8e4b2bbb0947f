/*
 * Builds a journey of two legs, one running east and then one running north, and feeds a tracker a
 * series of GPS fixes. For each fix it checks how the tracker matched it to the path: the leg
 * index, the snapped point, the distance along the journey and along the leg, and the status as
 * the user strays off and then reaches the end. The tracker takes the application and the journey,
 * is started once with beginTracking and then fed with updateWithLocation, so each check depends
 * on the fixes before it.
 */
package com.lanraren.buschecker.datamodel.v2.journeytracking;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tracking a journey snaps each GPS fix onto the legs' paths. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTrackerTest {
    /**
     * Only the fields this test needs are set on the leg: its encoded path and its two end places.
     */
    private static JourneyLeg leg(String polyline, PlacePoint from, PlacePoint to) {
        JourneyLeg leg = new JourneyLeg();
        leg.polyline = polyline;
        leg.originPlacePoint = from;
        leg.destinationPlacePoint = to;
        return leg;
    }

    /**
     * Every fix reports the same 10 m accuracy, so position is the only thing that changes between
     * the steps.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        return location;
    }

    @Test
    public void fixesSnapOntoTheLegsInTurn() {
        PlacePoint a = new PlacePoint("A", 51.5, -0.12);
        PlacePoint b = new PlacePoint("B", 51.5, -0.11);
        PlacePoint c = new PlacePoint("C", 51.51, -0.11);
        Journey journey = new Journey();
        journey.originPlacePoint = a;
        journey.destinationPlacePoint = c;
        journey.legs = new ArrayList<>();
        journey.legs.add(leg("_riyH~lV?o}@", a, b));   // 695 m east
        journey.legs.add(leg("_riyHnnTo}@?", b, c));   // 1112 m north

        JourneyTracker tracker = new JourneyTracker(RuntimeEnvironment.getApplication(), journey);
        // 30 m north of the middle of the first leg.
        tracker.beginTracking(fix(51.50027, -0.115));
        assertEquals(JourneyTracker.JourneyTrackerStatuses.JourneyTrackerStatusOnJourney, tracker.mTrackerStatus);
        assertEquals(Integer.valueOf(0), tracker.currentLegIndex);
        // The snapped point is the fix dropped square onto the east-running leg. Latitude 51.50027
        // falls to the leg's 51.5, and the longitude -0.115 is kept.
        assertEquals(51.5, tracker.getSnappedPosition().getLatLng().latitude, 1e-6);
        assertEquals(-0.115, tracker.getSnappedPosition().getLatLng().longitude, 1e-6);
        // -0.115 lies half-way between A at -0.12 and B at -0.11, so the distance is half of the
        // 695 m leg, about 347 m.
        assertEquals(347, tracker.distanceFromStartOfJourney, 2);

        // Half-way up the second leg, a little to the east.
        tracker.updateWithLocation(fix(51.505, -0.1097));
        assertEquals(Integer.valueOf(1), tracker.currentLegIndex);
        // The fix's longitude of -0.1097 is pulled back onto the north-running leg at -0.11.
        assertEquals(-0.11, tracker.getSnappedPosition().getLatLng().longitude, 1e-6);
        // Latitude 51.505 is half of the 0.01 degrees from B to C, so 556 m is half of the 1112 m
        // leg. The journey distance adds the whole first leg of 695 m on top.
        assertEquals(695 + 556, tracker.distanceFromStartOfJourney, 3);
        assertEquals(556, tracker.distanceFromStartOfCurrentLeg, 3);

        // A kilometre off the path, then at the end.
        tracker.updateWithLocation(fix(51.505, -0.095));
        // -0.095 is 0.015 degrees of longitude east of the second leg, which is roughly a
        // kilometre at this latitude.
        assertEquals(JourneyTracker.JourneyTrackerStatuses.JourneyTrackerStatusOffJourney, tracker.mTrackerStatus);
        // 51.5099 is 0.0001 degrees, about 11 m, short of C at 51.51, and that is near enough to
        // count as arrived.
        tracker.updateWithLocation(fix(51.5099, -0.11));
        assertEquals(JourneyTracker.JourneyTrackerStatuses.JourneyTrackerStatusArrived, tracker.mTrackerStatus);
    }
}
