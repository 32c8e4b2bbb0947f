/*
 * Drives the journey planner screens under Robolectric against the test server set up by
 * ServerBackedTest. Places are typed and picked from the search matches, Plan is pressed, and the
 * results list, map intent, return journey, time picker and travel options are checked through the
 * shared JourneyPlanner. The static helpers open, choose, plan and picker carry out the UI steps
 * and idle the main looper so that posted work runs. awaitUntil waits for the server's answers.
 * Plan history and favourite plans are cleared before each test so that each starts with none.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequestJourneyTimeModes;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.stopboard.JourneyPlanner;
import com.lanraren.buschecker.ui.adapter.requestoptions.PlacePointItem;
import com.lanraren.buschecker.userdata.JourneyPlanRegistry;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.res.ViewIds;

/** Journey planner (jobs 26, 27, 29): plan by typing, time picker, server status, options; results and the map. */
public class DirectionsRequestActivityTest extends ServerBackedTest {
    /**
     * This is the app's shared planner: the activities read and write its request, response and
     * chosen journey, so the tests check their results there.
     */
    private JourneyPlanner planner;

    @Before
    public void clearPlans() {
        planner = MyApplication.AppConfig.getDataSource().getJourneyPlanner();
        JourneyPlanRegistry.getJourneyPlanHistory().clear();
        JourneyPlanRegistry.getFavouriteJourneyPlans().clear();
    }

    /** Opens the planner as the map's plan menu does (NEW_JOURNEY), or with no extra as "plan from/to here" does. */
    static DirectionsRequestActivity open(String extra) {
        Intent intent = new Intent(MyApplication.AppConfig, DirectionsRequestActivity.class);
        // The extra is put as boolean true; with null, the intent carries no extra at all.
        if (extra != null) intent.putExtra(extra, true);
        // setup takes the activity through create, start and resume, and the idle then runs what
        // those steps posted.
        DirectionsRequestActivity activity = Robolectric.buildActivity(DirectionsRequestActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Taps the field, types into the place search and picks the server's match of that name. */
    static void choose(DirectionsRequestActivity activity, int field, String text, String name) {
        View view = activity.findViewById(field);
        // A down event followed by an up event at 5,5 in the view makes a tap, which opens the
        // place search for that field.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(ViewIds.autocompleteEditText)).setText(text);
        // Idling for 500 ms runs work that the typing posted with a delay of up to that long.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = activity.findViewById(ViewIds.matchList);
        int[] at = {-1};
        // Rescans the adapter until the server's answer holds a PlacePointItem with exactly that
        // name. at keeps the position of the last match found.
        awaitUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof PlacePointItem && name.equals(((PlacePointItem) item).getPlacePoint().name)) at[0] = i;
            }
            return at[0] >= 0;
        });
        // performItemClick with a null view still reaches the list's item listener at that
        // position.
        list.performItemClick(null, at[0], 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Presses Plan and waits for the results screen, or for the progress to go. */
    static Intent plan(DirectionsRequestActivity activity) {
        activity.findViewById(ViewIds.directions_request_activity_button_plan).performClick();
        // The progress layout shows as soon as the click lands and hides when planning ends,
        // whether or not journeys were found.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.progressCancelLayout).getVisibility());
        awaitUntil(() -> activity.findViewById(ViewIds.progressCancelLayout).getVisibility() == View.GONE);
        // Returns the intent of the next started activity, or null when nothing was started, as
        // happens when no journey is found.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the time summary: the date and time picker's view. */
    static View picker(DirectionsRequestActivity activity) {
        activity.findViewById(ViewIds.timingSummaryLayout).performClick();
        shadowOf(getMainLooper()).idle();
        // The picker is a DialogFragment found by its tag, and requireView throws if it has no
        // view.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dateTimePicker")).requireView();
    }

    static Set<VehicleTypes> vehicles(DirectionsResponse response) {
        Set<VehicleTypes> types = new HashSet<>();
        // Collects the vehicle type of every leg of every journey, so a type missing from the set
        // was used by no leg.
        for (Journey journey : response.journeys) for (JourneyLeg leg : journey.legs) types.add(leg.vehicleType);
        return types;
    }

    @Test
    public void recreatedAfterTheProcessWasKilledStartsANewRequest() {
        // The saved state survives, but the new process's planner holds no request.
        assertNull(planner.getRequest());
        Intent intent = new Intent(MyApplication.AppConfig, DirectionsRequestActivity.class);
        // Passing a Bundle makes setup behave as a restore from saved state.
        Robolectric.buildActivity(DirectionsRequestActivity.class, intent).setup(new Bundle());
        assertNotNull(planner.getRequest());
    }

    @Test
    public void typedPlacesPlanToResultsThatOpenOnTheMap() {
        DirectionsRequestActivity activity = open("NEW_JOURNEY");
        // Each field gets the text to type and the exact place name that must appear among the
        // matches.
        choose(activity, ViewIds.txtFrom, "castle", "Edinburgh Castle");
        choose(activity, ViewIds.txtTo, "airport", "Edinburgh Airport");
        DirectionsRequest request = planner.getRequest();
        assertEquals("Edinburgh Castle", request.origin.name);
        assertEquals("Edinburgh Airport", request.destination.name);

        Intent results = plan(activity);
        assertEquals(DirectionsResponseBrowserActivity.class.getName(), results.getComponent().getClassName());
        Journey first = planner.getResponse().journeys.get(0);
        boolean walks = false, rides = false;
        // The first journey must have both a walking leg and a transit leg.
        for (JourneyLeg leg : first.legs) {
            walks |= leg.vehicleType == VehicleTypes.Walk;
            rides |= leg instanceof TransitJourneyLeg;
        }
        assertTrue(walks && rides);
        // the plan is among the recent plans
        assertEquals("Edinburgh Airport", JourneyPlanRegistry.getJourneyPlanHistory().getJourneyPlans().get(0).destination.name);

        DirectionsResponseBrowserActivity browser = Robolectric.buildActivity(DirectionsResponseBrowserActivity.class, results).setup().get();
        ListView list = browser.findViewById(ViewIds.journeyListView);
        // The list holds two rows beyond the journeys, so the first journey is at position 1.
        assertEquals(planner.getResponse().journeys.size() + 2, list.getAdapter().getCount()); // with header and footer
        // Clicking position 1 picks the first journey, and the planner's chosen journey and the
        // map intent then reflect that choice.
        list.performItemClick(null, 1, 0);
        Intent map = shadowOf(browser).getNextStartedActivity();
        assertEquals(TransitMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("UpdateJourney", false));
        assertEquals(first, planner.getJourney());
        assertTrue(MyApplication.AppConfig.getDataSource().isJourneySource());

        // Return journey: the ends swap; Back from the results clears the plan
        browser.findViewById(ViewIds.returnJourneyButton).performClick();
        Intent back = shadowOf(browser).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("RETURN_JOURNEY", false));
        // Starting the planner with the RETURN_JOURNEY intent swaps origin and destination and
        // leaves the planner with no response.
        Robolectric.buildActivity(DirectionsRequestActivity.class, back).setup();
        assertEquals("Edinburgh Airport", planner.getRequest().origin.name);
        assertNull(planner.getResponse());
    }

    @Test
    public void arriveByTimeFromThePickerAndTheServersNoJourneyStatus() {
        // The request is prepared before open(null) because that intent carries no extra, and the
        // two ends are set on the planner's request.
        planner.prepareRequest(); // as "plan from/to here" does
        planner.getRequest().origin = new PlacePoint("Edinburgh Castle", 55.9486, -3.1999);
        planner.getRequest().destination = new PlacePoint("Edinburgh Airport", 55.948, -3.362);
        DirectionsRequestActivity activity = open(null);

        // Cancel leaves the time; Done sets tomorrow 12:00, arrive by
        View picker = picker(activity);
        // Moving the day forward and then pressing Cancel must leave the mode as DepartAfter, with
        // a departure time no later than now.
        picker.findViewById(ViewIds.dayForwardButton).performClick();
        picker.findViewById(ViewIds.dateTimeCancelButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(DirectionsRequestJourneyTimeModes.DepartAfter, planner.getRequest().journeyTimeMode);
        assertFalse(planner.getRequest().departureTime.after(new Date()));
        picker = picker(activity);
        ((TabHost) picker.findViewById(ViewIds.tabHost)).setCurrentTabByTag("ArrivalTab");
        picker.findViewById(ViewIds.dayForwardButton).performClick();
        TimePicker time = picker.findViewById(ViewIds.timePicker1);
        time.setHour(12);
        time.setMinute(0);
        picker.findViewById(ViewIds.dateTimeDoneButton).performClick();
        shadowOf(getMainLooper()).idle();
        DirectionsRequest request = planner.getRequest();
        assertEquals(DirectionsRequestJourneyTimeModes.ArriveBy, request.journeyTimeMode);
        Calendar by = Calendar.getInstance();
        by.setTime(request.arrivalTime);
        assertEquals(12, by.get(Calendar.HOUR_OF_DAY));
        // Tomorrow at 12:00 is always after now, whatever the current time.
        assertTrue(request.arrivalTime.after(new Date()));

        assertNotNull(plan(activity));
        // Each journey found must arrive no later than the arrival time that was asked for.
        for (Journey journey : planner.getResponse().journeys) assertFalse(journey.arrivalTime.after(request.arrivalTime));

        // no route: the server's status is shown and nothing opens
        request.origin = new PlacePoint("Ocean Terminal", 55.9808, -3.1773);
        // The request is changed in place, so the next Plan sends these two ends, which the server
        // cannot link.
        request.destination = new PlacePoint("Morningside", 55.9280, -3.2100);
        // A null intent shows that no results activity opened; the dialog then carries the
        // server's status text.
        assertNull(plan(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("No journeys found: no route links stops"));
    }

    @Test
    public void noBusesInTheOptionsGivesAPlanWithoutBuses() {
        DirectionsRequestActivity activity = open("NEW_JOURNEY");
        planner.getRequest().origin = new PlacePoint("Edinburgh Castle", 55.9486, -3.1999);
        planner.getRequest().destination = new PlacePoint("Edinburgh Airport", 55.948, -3.362);
        assertNotNull(plan(activity));
        assertTrue(vehicles(planner.getResponse()).contains(VehicleTypes.Bus));

        // The options menu item starts the options activity, and its intent is used to build that
        // activity here.
        shadowOf(activity).clickMenuItem(ViewIds.action_options);
        ActivityController<DirectionsRequestOptionsActivity> controller = Robolectric.buildActivity(DirectionsRequestOptionsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        DirectionsRequestOptionsActivity options = controller.get();
        shadowOf(getMainLooper()).idle();
        GridView grid = options.findViewById(ViewIds.travelByGridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Clicking the Bus item in the travel-by grid turns buses off.
            if (grid.getAdapter().getItem(i) == VehicleTypes.Bus) grid.performItemClick(null, i, 0);
        }
        controller.pause(); // leaving saves the options
        // After the Bus click, the saved options string must no longer contain the quoted "3"
        // entry.
        assertFalse(options.getSharedPreferences("user_directions_request_options", 0)
                .getString("user_directions_request_options", "").contains("\"3\""));

        assertNotNull(plan(activity));
        Set<VehicleTypes> types = vehicles(planner.getResponse());
        assertFalse(types.contains(VehicleTypes.Bus));
        // Trams still appear, so planning without buses still returns journeys.
        assertTrue(types.contains(VehicleTypes.Tram));
    }
}
