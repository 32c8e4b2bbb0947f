package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.lanraren.buschecker.helpers.MapCameraStore;
import com.lanraren.buschecker.providers.fat.FATSystemAlertsWebFetcher;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.service.TransitStopsWebFetcherService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;

/** The map screen (jobs 5, 6, 12, 13, 15) as the launcher opens it, against the replacement server. */
@Config(application = TripCheckerApplication.class)
public class TransitMapActivityTest extends ServerBackedTest {
    /** Between Haymarket's tram stop (demo:1052, nearer) and its bus stop (demo:1013). */
    static final LatLng HAYMARKET = new LatLng(55.9460, -3.2160);

    /** The map screen as ValidationActivity opens it once the app has initialised. */
    static TransitMapActivity start() {
        await(() -> MyApplication.appConfig.getIsInitialized());
        Intent intent = new Intent(MyApplication.appConfig, TransitMapActivity.class).setAction("LaunchFromInitActivity");
        TransitMapActivity activity = Robolectric.buildActivity(TransitMapActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Like awaitUntil, but the clock moves too (the camera tracker waits for the camera to settle). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    static GoogleMap map(TransitMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map")).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    /** Runs the stops service the screen started (the host would), if it started one. */
    static void runStopsService() {
        Intent started = shadowOf((Application) MyApplication.appConfig).getNextStartedService();
        if (started != null) {
            assertEquals(TransitStopsWebFetcherService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(TransitStopsWebFetcherService.class, started).create().startCommand(0, 1);
        }
    }

    /** The primary codes of the nearby-stops list, top first. */
    static List<String> listedStops(TransitMapActivity activity) {
        ListView list = activity.findViewById(ViewIds.listView);
        List<String> codes = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            codes.add(row.getString(row.getColumnIndex("primaryCode")));
        }
        return codes;
    }

    /** The messages of the alert dialogs shown so far. */
    static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog) messages.add(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()));
        }
        return messages;
    }

    static boolean shown(TransitMapActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Moves the camera to street zoom over a place, as the user would, and lets the screen fetch its stops. */
    static void showStopsAt(TransitMapActivity activity, LatLng place) {
        map(activity).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(place, 16f, 0f, 0f)));
        await(() -> shadowOf((Application) MyApplication.appConfig).peekNextStartedService() != null);
        runStopsService();
        await(() -> listedStops(activity).size() >= 2);
    }

    @Test
    public void nearbyStopsComeNearestFirstAndTheAdviceOutsideThem() {
        // Opened zoomed out over the whole region: the zoom advice, no stops.
        TransitMapActivity activity = start();
        await(() -> shown(activity, ViewIds.ZoomAdviceView));
        assertTrue(listedStops(activity).isEmpty());

        // At street zoom over Haymarket: none cached, so the server's stops of the area fill the list, nearest first.
        showStopsAt(activity, HAYMARKET);
        assertEquals("demo:1052", listedStops(activity).get(0));
        assertEquals("demo:1013", listedStops(activity).get(1));
        assertFalse(shown(activity, ViewIds.ZoomAdviceView));
        assertFalse(shown(activity, ViewIds.AreaAdviceView));

        // Outside the covered area (London): the area advice.
        map(activity).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(51.5, -0.12), 16f, 0f, 0f)));
        await(() -> shown(activity, ViewIds.AreaAdviceView));
    }

    @Test
    public void aLocationFixMovesTheCamera() {
        shadowOf((Application) MyApplication.appConfig).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) MyApplication.appConfig.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TransitMapActivity activity = start();
        Location fix = new Location("gps");
        fix.setLatitude(HAYMARKET.latitude);
        fix.setLongitude(HAYMARKET.longitude);
        LocationServices.setLocation(fix);
        shadowOf(getMainLooper()).idle();

        // Locate me: the GPS is off, so the no-GPS dialog; the camera goes to the fix at street zoom.
        activity.findViewById(ViewIds.map_action_button_locate_me).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialogMessages().contains(activity.getString(app.res.StringResources.gps_enable)));
        CameraPosition camera = map(activity).getCameraPosition();
        assertEquals(HAYMARKET, camera.target);
        assertEquals(16.5f, camera.zoom, 0.01f);

        // A new fix while following moves the camera along.
        LatLng westEnd = new LatLng(55.949, -3.209);
        fix.setLatitude(westEnd.latitude);
        fix.setLongitude(westEnd.longitude);
        LocationServices.setLocation(fix);
        await(() -> westEnd.equals(map(activity).getCameraPosition().target));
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
            if (types.getAdapter().getItem(i) == VehicleTypes.Tram) {
                types.getAdapter().getView(i, null, types).findViewById(ViewIds.drawer_list_item_checkbox).performClick();
            }
        }
        await(() -> !listedStops(activity).contains("demo:1052"));
        assertTrue(listedStops(activity).contains("demo:1013"));
    }

    @Test
    public void anActiveAlertShowsOnce() {
        TransitMapActivity activity = start();
        String active = "Line 7: resurfacing on South Bridge may delay buses by up to 10 minutes.";
        await(() -> dialogMessages().contains(active));
        assertFalse(dialogMessages().toString().contains("Festival"));

        // Polled again (as after a while away): nothing new to show.
        boolean[] fetched = new boolean[1];
        FATSystemAlertsWebFetcher fetcher = MyApplication.appConfig.getDataProvider().getNewSystemAlertsFetcher();
        fetcher.setListener((f, alerts) -> {
            activity.didFetchSystemAlerts(f, alerts);
            fetched[0] = true;
        });
        fetcher.getSystemAlerts();
        await(() -> fetched[0]);
        assertEquals(1, java.util.Collections.frequency(dialogMessages(), active));
    }

    /** The register reminders shown so far. */
    static List<android.app.AlertDialog> reminders() {
        List<android.app.AlertDialog> reminders = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(ViewIds.reminder_body) != null) reminders.add((android.app.AlertDialog) dialog);
        }
        return reminders;
    }

    /** The app started again more than 5 minutes after the last counted start, then its map screen. */
    static TransitMapActivity laterStart() {
        MyApplication.appConfig.getPreferences().edit().putLong("last_app_start_time_key", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        MyApplication.appConfig.updateAppStarts();
        return start();
    }

    @Test
    public void theRegisterReminderComesAtTheSecondStartThenAfterTwoMore() {
        start();
        assertEquals(0, reminders().size());
        laterStart();
        assertEquals(1, reminders().size());
        // Skipped: the next one is due two starts later.
        reminders().get(0).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        laterStart();
        assertEquals(1, reminders().size());
        laterStart();
        assertEquals(2, reminders().size());
    }

    @Test
    public void whatsNewShowsTheFetchedNotesAfterAnUpdate() {
        shadowOf(MyApplication.appConfig.getPackageManager()).getInternalMutablePackageInfo(MyApplication.appConfig.getPackageName()).versionCode = 2;
        start();
        await(() -> shadowOf((Application) MyApplication.appConfig).peekNextStartedActivity() != null);
        Intent shown = shadowOf((Application) MyApplication.appConfig).getNextStartedActivity();
        assertEquals(UpgradeInformationActivity.class.getName(), shown.getComponent().getClassName());
        UpgradeInformationActivity notes = Robolectric.buildActivity(UpgradeInformationActivity.class, shown).setup().get();
        android.webkit.WebView webView = notes.findViewById(ViewIds.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("tram to the airport"));
    }
}
