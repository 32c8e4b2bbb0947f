/*
 * Drives the stop and place details screen against the test server. stop fetches a place through
 * TransitStopsWebFetcherService and reads it back from the stops content provider, open launches
 * it as the map does, and departures waits for the board's rows. startedService drains
 * Robolectric's record of started services to find one by class, so each call consumes the entries
 * it passes over. The tests cover line filtering and route return, the star and a geofenced stop
 * alert, a dock's resource status, and the messages, speech, planning and route-map items.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.StopBoardMessage;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.service.ResourceStatusFetcherService;
import com.lanraren.buschecker.service.TransitStopsWebFetcherService;
import com.lanraren.buschecker.userdata.GeofenceManager;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.lanraren.mapping.ReceiveTransitionsIntentService;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonPrimitive;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowViewGroup;

import app.res.ViewIds;

/** Stop and place details (jobs 17-23): departures, a row's route, the star, a stop alert, a dock's status. */
@Config(shadows = {PlacePointInfoActivityTest.DeviceTabHost.class, PlacePointInfoActivityTest.DeviceTabSpec.class})
public class PlacePointInfoActivityTest extends ServerBackedTest {
    /** The stop board's tabs as on a device: Robolectric's own TabHost shadow neither puts tabs in the TabWidget nor selects the first. */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup { }

    // An empty shadow for TabSpec as well, so its own methods run together with the TabHost
    // shadowed the same way.
    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec { }

    /** The stop or dock as the map has it: fetched into the stops store for its box, read back from its row. */
    private PlacePoint stop(String code, double lat, double lng) {
        // The box reaches 0.001 degrees either side of the point, so a latitude of 55.9545 gives
        // 55.9535 to 55.9555; the wait then polls the provider until the row with that primary
        // code appears.
        Intent box = new Intent().putExtra("min_lat", lat - 0.001).putExtra("max_lat", lat + 0.001)
                .putExtra("min_lon", lng - 0.001).putExtra("max_lon", lng + 0.001);
        Robolectric.buildService(TransitStopsWebFetcherService.class, box).create().startCommand(0, 1);
        PlacePoint[] found = new PlacePoint[1];
        awaitUntil(() -> {
            try (Cursor row = context.getContentResolver().query(TransitContract.Stop.CONTENT_URI, null, "primaryCode = ?", new String[] {code}, null)) {
                // Each poll's cursor is closed by try-with-resources, and the row is mapped with
                // that cursor's own column indexes.
                if (row.moveToFirst()) found[0] = PlacePointMapper.readPlacePoint(row, PlacePointMapper.columnIndexesOf(row));
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the place as the map does: PlacePointLauncher, request 5001 with the "placepoint" extra. */
    private static ActivityController<PlacePointInfoActivity> open(PlacePoint point) {
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity hosts the launch; its recorded request code and intent are then used to
        // build the real screen.
        PlacePointLauncher.open(map, point);
        ShadowActivity.IntentForResult sent = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(5001, sent.requestCode);
        ActivityController<PlacePointInfoActivity> controller = Robolectric.buildActivity(PlacePointInfoActivity.class, sent.intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The departures list once the stop board has rows. */
    private static ListView departures(Activity activity) {
        awaitUntil(() -> {
            ListView list = activity.findViewById(ViewIds.listView);
            // The list may not exist or have an adapter yet, so both are null-checked before
            // counting rows.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return activity.findViewById(ViewIds.listView);
    }

    private static Intent startedService(Class<?> service) {
        Intent intent;
        // Each getNextStartedService call removes an entry, so services started before the wanted
        // one are dropped and later calls will not see them.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    @Test
    public void aStopShowsItsDeparturesFilteredByLineAndATapReturnsTheRoute() {
        PlacePointInfoActivity activity = open(stop("demo:1009", 55.9545, -3.1935)).get();
        ListView list = departures(activity);
        assertTrue(((TextView) activity.findViewById(ViewIds.refreshCountDownTextView)).getText().length() > 0);

        // Line 1's filter button (of lines 1 and 7) leaves only line 1
        LinearLayout groups = activity.findViewById(ViewIds.groupButtonsLinearLayout);
        assertEquals(2, groups.getChildCount());
        groups.findViewWithTag("R1").performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(list.getAdapter().getCount() > 0);
        // Every remaining row must belong to group R1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) assertEquals("R1", ((StopBoardRow) list.getAdapter().getItem(i)).groupID);

        StopBoardRow first = (StopBoardRow) list.getAdapter().getItem(0);
        // Tapping a departure finishes the screen with RESULT_OK and that row's route token.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(first.serverRouteToken, shadowOf(activity).getResultIntent().getStringExtra("RouteToken"));
    }

    @Test
    public void theStarAndTheStopAlert() {
        TransitStop stop = (TransitStop) stop("demo:1001", 55.9808, -3.1773);
        PlacePointInfoActivity activity = open(stop).get();
        departures(activity);

        // The favourite item toggles: the first press stars the stop, the second unstars it.
        shadowOf(activity).clickMenuItem(ViewIds.mnuPlacePointInfoFavorite);
        assertTrue(PlaceFavorites.isFavourite(activity, stop.primaryCode));
        shadowOf(activity).clickMenuItem(ViewIds.mnuPlacePointInfoFavorite);
        assertFalse(PlaceFavorites.isFavourite(activity, stop.primaryCode));

        // The alert: a geofence round the stop; entering it posts the notification that opens the map
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity).clickMenuItem(ViewIds.mnuStopAlert);
        shadowOf(getMainLooper()).idle();
        assertTrue(GeofenceManager.getInstance().hasStopAlert(stop));
        shadowOf(activity).clickMenuItem(ViewIds.mnuStopAlert);
        shadowOf(getMainLooper()).idle();
        assertFalse(GeofenceManager.getInstance().hasStopAlert(stop));
        shadowOf(activity).clickMenuItem(ViewIds.mnuStopAlert);
        shadowOf(getMainLooper()).idle();
        Location there = new Location("test");
        there.setLatitude(stop.lat);
        there.setLongitude(stop.lng);
        // Putting the location at the stop's own coordinates enters its geofence, which starts
        // ReceiveTransitionsIntentService; that start is found and run by hand.
        LocationServices.setLocation(there);
        shadowOf(getMainLooper()).idle();
        Intent fired = startedService(ReceiveTransitionsIntentService.class);
        Robolectric.buildService(ReceiveTransitionsIntentService.class, fired).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert's notification is posted with id 1, and it is polled for.
        awaitUntil(() -> shadowOf(manager).getNotification(1) != null);
        Notification note = shadowOf(manager).getNotification(1);
        assertEquals("You are near Ocean Terminal.", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent map = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(TransitMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("LaunchFromStopAlertNotification", map.getAction());
        String[] ids = map.getStringArrayExtra("Extra_StopAlertIDs");
        // Exactly one alert ID, ending in an underscore and the stop's code.
        assertTrue(ids.length == 1 && ids[0].endsWith("_" + stop.primaryCode));
        // fired once, then removed
        awaitUntil(() -> !GeofenceManager.getInstance().hasStopAlert(stop));
        // The location is cleared so it is not left at the stop after this test.
        LocationServices.setLocation(null);
    }

    @Test
    public void aDockShowsItsResourceStatus() {
        ActivityController<PlacePointInfoActivity> screen = open(stop("demo:2001", 55.955, -3.1925));
        TextView status = screen.get().findViewById(ViewIds.placepoint_info_textview_resource_status);
        // no status stored yet: the fragment asks for one through the status job
        Robolectric.buildService(ResourceStatusFetcherService.class, startedService(ResourceStatusFetcherService.class)).create().startCommand(0, 1);
        awaitUntil(() -> {
            try (Cursor row = context.getContentResolver().query(TransitContract.ResourceStatus.buildUri("demo:2001"), null, null, null, null)) {
                return row.getCount() > 0;
            }
        });
        // (a device tells the row's loader of the new status; Robolectric passes no change on to a child Uri: come back to the screen)
        screen.pause().resume();
        // Matches text such as "3 bikes, 1 space": each final s is optional, so both singular and
        // plural pass.
        awaitUntil(() -> status.getText().toString().matches("\\d+ bikes?, \\d+ spaces?"));
        assertTrue(((TextView) screen.get().findViewById(ViewIds.placepoint_info_textview_resource_lastvalid)).getText().length() > 0);
    }

    @Test
    public void messagesSpeechPlanFromHereRouteMapsAndTheStreetViewFallback() {
        // Panoramas are switched on in the server settings and reloaded, and accessibility
        // controls turned on, before the screen opens.
        server.setSetting("panoramasEnabled", new JsonPrimitive(true));
        loadSettings();
        MyApplication.appConfig.getPreferences().edit().putBoolean("pref_key_access_show_accessibility_controls", true).commit();
        TransitStop stop = (TransitStop) stop("demo:1009", 55.9545, -3.1935);
        PlacePointInfoActivity activity = open(stop).get();
        ListView list = departures(activity);
        // no panorama at the stop: the fallback shows
        assertEquals(View.GONE, activity.findViewById(ViewIds.streetViewPanoramaFragment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.stopboardBgFallback).getVisibility());

        // line 7's roadworks: the messages button opens the board's messages
        activity.findViewById(ViewIds.messagesActionButton).performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        ListView notes = Robolectric.buildActivity(StopBoardMessagesActivity.class, board).setup().get().findViewById(ViewIds.messagesListView);
        assertEquals(1, notes.getAdapter().getCount());
        assertTrue(((StopBoardMessage) notes.getAdapter().getItem(0)).mainText.startsWith("Line 7"));

        // speak: once the engine is ready the first five departures are read aloud
        shadowOf(activity).clickMenuItem(ViewIds.mnuSpeakArrivals);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test reports the engine ready through the captured listener; five rows are then
        // spoken, the first matching row 0's accessibility description.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(5, spoken.size());
        assertEquals(((StopBoardRow) list.getAdapter().getItem(0)).accessibilityDescription, spoken.get(0));

        // plan from here: the planner opens with the stop as its origin
        shadowOf(activity).clickMenuItem(ViewIds.mnuGetMeToFromHere);
        // Plan from here starts the planner and puts this stop in the shared request as its
        // origin.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds.placepoint_info_button_plan_from_here).performClick();
        assertEquals(DirectionsRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(stop.primaryCode, MyApplication.appConfig.getDataSource().getJourneyPlanner().getRequest().origin.primaryCode);

        // route maps: the chosen route of the stop goes back to the map
        shadowOf(activity).clickMenuItem(ViewIds.mnuGetMeToFromHere);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds.placepoint_info_button_route_maps).performClick();
        // The first item of the route list is route hint 0, whose route ID goes back to the map
        // with RESULT_OK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(stop.routeHints.get(0).routeInfo.routeID, shadowOf(activity).getResultIntent().getStringExtra("RouteID"));
    }
}
