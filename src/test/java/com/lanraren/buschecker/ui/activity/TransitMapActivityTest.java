/*
 * Runs TransitMapActivity under TripCheckerApplication, opened as after initialisation. It checks
 * nearby stops, following the location, the vehicle filter, system alerts, the registration
 * reminder, the what's-new notes and the drawer and toolbar targets. start() waits for
 * initialisation and builds the screen with the launch action. showStopsAt() moves the camera,
 * then takes the stops service intent off the application's queue and runs it itself, because
 * Robolectric does not run started services. dialogs() and nextStarted() read Robolectric's
 * records of shown dialogs and started activities: dialog counts include everything shown since
 * the test began, and nextStarted removes the intent it reads.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.TripCheckerApplication;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.providers.fat.FATSystemAlertsWebFetcher;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.service.TransitStopsWebFetcherService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import app.res.StringResources;
import app.res.ViewIds;

/** The map screen as the launcher opens it (jobs 5, 6, 12-15, drawer and toolbar), against the replacement server. */
@Config(application = TripCheckerApplication.class)
public class TransitMapActivityTest extends ServerBackedTest {
    /** Between Haymarket's tram stop (demo:1052, nearer) and its bus stop (demo:1013). */
    static final LatLng HAYMARKET = new LatLng(55.9460, -3.2160);

    static ShadowApplication app() {
        // appConfig is the application instance, so its shadow holds the started intents.
        return shadowOf((Application) MyApplication.appConfig);
    }

    /** The map screen as ValidationActivity opens it once the app has initialised. */
    static TransitMapActivity start() {
        // Initialisation runs asynchronously, and the screen expects it to be finished.
        awaitUntil(() -> MyApplication.appConfig.getIsInitialized());
        Intent intent = new Intent(MyApplication.appConfig, TransitMapActivity.class).setAction("LaunchFromInitActivity");
        TransitMapActivity activity = Robolectric.buildActivity(TransitMapActivity.class, intent).setup().get();
        // Idling runs the work the screen posts while starting up.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static GoogleMap map(TransitMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map")).getMapAsync(m -> map[0] = m);
        // Idling runs the getMapAsync callback. Without it map[0] could still be null.
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    /** Moves the camera to street zoom over a place, as the user would; the screen's stops service runs (as the host would). */
    static void showStopsAt(TransitMapActivity activity, LatLng place) {
        // Zoom 16, with no tilt or bearing.
        map(activity).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(place, 16f, 0f, 0f)));
        // peek leaves the intent queued, and get then removes it.
        awaitUntil(() -> app().peekNextStartedService() != null);
        Intent started = app().getNextStartedService();
        assertEquals(TransitStopsWebFetcherService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(TransitStopsWebFetcherService.class, started).create().startCommand(0, 1);
        // Waits for at least two rows, since callers compare the first two codes.
        awaitUntil(() -> listedStops(activity).size() >= 2);
    }

    /** The primary codes of the nearby-stops list, top first. */
    static List<String> listedStops(TransitMapActivity activity) {
        ListView list = activity.findViewById(ViewIds.listView);
        List<String> codes = new ArrayList<>();
        // Header rows are skipped. Each adapter item is a Cursor already moved to that row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            codes.add(row.getString(row.getColumnIndex("primaryCode")));
        }
        return codes;
    }

    static boolean shown(TransitMapActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The alert dialogs shown so far: their messages, or (withView) those holding that view. */
    static List<Object> dialogs(int withView) {
        List<Object> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof AlertDialog)) continue;
            // A zero withView means messages are collected. String.valueOf turns a missing message
            // into "null".
            if (withView == 0) found.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
            else if (dialog.findViewById(withView) != null) found.add(dialog);
        }
        return found;
    }

    static String nextStarted() {
        Intent intent = app().getNextStartedActivity();
        // Null once no activity start is left in the queue.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void nearbyStopsComeNearestFirstAndTheAdviceOutsideThem() {
        // Opened zoomed out over the whole region: the zoom advice, no stops.
        TransitMapActivity activity = start();
        // Opened zoomed out, the screen shows the zoom advice, and the test waits for it.
        awaitUntil(() -> shown(activity, ViewIds.ZoomAdviceView));
        assertTrue(listedStops(activity).isEmpty());

        // At street zoom over Haymarket: none cached, so the server's stops of the area fill the list, nearest first.
        showStopsAt(activity, HAYMARKET);
        assertEquals("demo:1052", listedStops(activity).get(0));
        assertEquals("demo:1013", listedStops(activity).get(1));
        assertFalse(shown(activity, ViewIds.ZoomAdviceView) || shown(activity, ViewIds.AreaAdviceView));

        // Outside the covered area (London): the area advice.
        map(activity).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(51.5, -0.12), 16f, 0f, 0f)));
        awaitUntil(() -> shown(activity, ViewIds.AreaAdviceView));
    }

    @Test
    public void aLocationFixMovesTheCamera() {
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the GPS provider off, locate me shows the gps_enable dialog.
        shadowOf((LocationManager) MyApplication.appConfig.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TransitMapActivity activity = start();
        Location fix = new Location("gps");
        fix.setLatitude(HAYMARKET.latitude);
        fix.setLongitude(HAYMARKET.longitude);
        LocationServices.setLocation(fix);
        shadowOf(getMainLooper()).idle();

        // Locate me: the GPS is off, so the no-GPS dialog; the camera goes to the fix at street zoom.
        activity.findViewById(ViewIds.map_action_button_locate_me).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialogs(0).contains(activity.getString(StringResources.gps_enable)));
        assertEquals(HAYMARKET, map(activity).getCameraPosition().target);
        // Locate me moves to the fix at zoom 16.5.
        assertEquals(16.5f, map(activity).getCameraPosition().zoom, 0.01f);

        // A new fix while following moves the camera along.
        LatLng westEnd = new LatLng(55.949, -3.209);
        fix.setLatitude(westEnd.latitude);
        fix.setLongitude(westEnd.longitude);
        LocationServices.setLocation(fix);
        // The camera follows asynchronously, so the test polls for the new target.
        awaitUntil(() -> westEnd.equals(map(activity).getCameraPosition().target));
    }

    @Test
    public void theVehicleFilterRemovesAModesStops() {
        TransitMapActivity activity = start();
        showStopsAt(activity, HAYMARKET);
        assertTrue(listedStops(activity).contains("demo:1052"));

        // Drawer, display options: untick trams.
        activity.navigationView.getMenu().performIdentifierAction(ViewIds.navdrawer_display_options, 0);
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vehicle_filter_tag")).getDialog();
        ListView types = dialog.findViewById(ViewIds.visible_vehicle_filter_list);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // Vehicle types are enum constants, so == finds the tram row.
            if (types.getAdapter().getItem(i) == VehicleTypes.Tram) {
                // Builds a row view for that position and clicks its checkbox.
                types.getAdapter().getView(i, null, types).findViewById(ViewIds.drawer_list_item_checkbox).performClick();
            }
        }
        // Tram stop demo:1052 leaves the list, while bus stop demo:1013 must stay.
        awaitUntil(() -> !listedStops(activity).contains("demo:1052"));
        assertTrue(listedStops(activity).contains("demo:1013"));
    }

    @Test
    public void anActiveAlertShowsOnce() {
        TransitMapActivity activity = start();
        String active = "Line 7: resurfacing on South Bridge may delay buses by up to 10 minutes.";
        // The server's active alert is shown at start, and the test waits for its dialog.
        awaitUntil(() -> dialogs(0).contains(active));

        // Polled again (as after a while away): nothing new to show.
        boolean[] fetched = new boolean[1];
        FATSystemAlertsWebFetcher fetcher = MyApplication.appConfig.getDataProvider().getNewSystemAlertsFetcher();
        // The wrapping listener still passes the alerts to the activity, and it also tells the
        // test when the fetch has finished.
        fetcher.setListener((f, alerts) -> {
            activity.didFetchSystemAlerts(f, alerts);
            fetched[0] = true;
        });
        fetcher.getSystemAlerts();
        awaitUntil(() -> fetched[0]);
        // Counting the message among all shown dialogs proves the second poll showed the alert no
        // second time.
        assertEquals(1, Collections.frequency(dialogs(0), active));
    }

    /** The app started again more than 5 minutes after the last counted start, then its map screen. */
    static void laterStart() {
        // Moves the last counted start six minutes back, past the five-minute gap, so
        // updateAppStarts counts a new start.
        MyApplication.appConfig.getPreferences().edit().putLong("last_app_start_time_key", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        MyApplication.appConfig.updateAppStarts();
        start();
    }

    @Test
    public void theRegisterReminderComesAtTheSecondStartThenAfterTwoMore() {
        start();
        assertEquals(0, dialogs(ViewIds.reminder_body).size());
        laterStart();
        // The reminder appears at the second start.
        assertEquals(1, dialogs(ViewIds.reminder_body).size());
        // Skipped: the next one is due two starts later.
        ((AlertDialog) dialogs(ViewIds.reminder_body).get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        laterStart();
        // One start after the skip: the count of reminder dialogs shown is still 1.
        assertEquals(1, dialogs(ViewIds.reminder_body).size());
        laterStart();
        // Two starts after the skip, a second reminder is shown.
        assertEquals(2, dialogs(ViewIds.reminder_body).size());
    }

    @Test
    public void whatsNewShowsTheFetchedNotesAfterAnUpdate() {
        start();
        // Starting the screen after an update opens the notes screen, so the test waits for it.
        awaitUntil(() -> app().peekNextStartedActivity() != null);
        Intent shown = app().getNextStartedActivity();
        assertEquals(UpgradeInformationActivity.class.getName(), shown.getComponent().getClassName());
        UpgradeInformationActivity notes = Robolectric.buildActivity(UpgradeInformationActivity.class, shown).setup().get();
        WebView webView = notes.findViewById(ViewIds.webview);
        // The fetched notes are loaded into the WebView as data with a base URL.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("tram to the airport"));
    }

    @Test
    public void theDrawerAndToolbarOpenTheirTargets() {
        TransitMapActivity activity = start();
        // Drains the starts left over from opening the screen, such as the what's-new screen.
        while (nextStarted() != null) {
            // what's new of the first start
        }
        Menu drawer = activity.navigationView.getMenu();
        assertNull("this variant has no operators screen", drawer.findItem(ViewIds.navdrawer_operators));
        drawer.performIdentifierAction(ViewIds.navdrawer_favourites, 0);
        assertEquals(FavoritesActivity.class.getName(), nextStarted());
        assertTrue(drawer.findItem(ViewIds.navdrawer_tour).isVisible());
        drawer.performIdentifierAction(ViewIds.navdrawer_tour, 0);
        assertEquals(OnboardingActivity.class.getName(), nextStarted());
        drawer.performIdentifierAction(ViewIds.navdrawer_search, 0);
        // The options menu is rebuilt so it reflects the search state.
        activity.invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        assertEquals(TransitMapActivity.SearchState.HISTORY, activity.searchState);

        // resetSearch leaves search, so the plan-journey item is in the menu again.
        activity.resetSearch();
        shadowOf(activity).clickMenuItem(ViewIds.mnuPlanJourneyAV);
        assertEquals(DirectionsRequestActivity.class.getName(), nextStarted());
    }
}
