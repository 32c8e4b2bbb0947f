/*
 * Tests SettingsActivity under Robolectric, against the server used by the shared test base. Each
 * test opens the screen, taps preference rows with tap(), then checks what the tap leaves behind:
 * stored preferences, the result intent, started services or started activities. app() returns the
 * application shadow, whose queues of started activities and services are shared and consumed in
 * order, so every get call removes the intent it returns. One test changes a server setting and
 * reloads settings, then sets it back so later tests see adverts off.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonPrimitive;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.service.TransitStopsWebFetcherService;
import com.lanraren.buschecker.userdata.GeofenceManager;
import com.lanraren.buschecker.userdata.SearchHistory;
import com.lanraren.mapping.ReceiveTransitionsIntentService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.res.ViewIds;

/** Settings (job 32) opened from the map's drawer, and About with tell a friend and web support (job 33). */
public class SettingsActivityTest extends ServerBackedTest {

    /** The settings screen as the map opens it with this intent. */
    SettingsActivity open(Intent intent) {
        // setup() runs the whole create, start and resume sequence, so the preference fragment
        // already exists when tap() looks it up.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    static ShadowApplication app() {
        // Shadow of the running application; its started-activity and started-service queues are
        // read by the About, clearing and alert tests.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    SettingsActivity open() {
        return open(new Intent(context, SettingsActivity.class));
    }

    /** Taps the row of this preference, as the list does. */
    static void tap(SettingsActivity screen, String key) {
        // The preference fragment must sit in android.R.id.content, or the cast or the
        // getPreferenceScreen call fails.
        PreferenceScreen root = ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        ListAdapter rows = root.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by identity with the Preference returned for the key. An unknown
            // key makes findPreference return null, which matches no real row, so nothing is
            // clicked and the test fails later at its own assertions.
            if (rows.getItem(i) == root.findPreference(key)) root.onItemClick(null, null, i, 0);
        }
        // Idling runs what the click posts, such as showing the list dialog, setting the result or
        // starting an intent, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void displayModeChosenInSettingsSwitchesTheMapLayout() {
        Intent launch = new Intent(context, TransitMapActivity.class).setAction("LaunchFromInitActivity");
        TransitMapActivity map = Robolectric.buildActivity(TransitMapActivity.class, launch).setup().get();
        // Advances the looper clock by 500 ms, so posts the map delays at start have run before
        // the radio group is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, map.findViewById(ViewIds.mapactivity_maplist_radiogroup).getVisibility());

        NavigationView drawer = map.findViewById(ViewIds.navigation_view);
        // Choosing the drawer's settings item makes the map start settings for a result. The test
        // opens that exact intent, so the settings screen sees what the map sent.
        map.onNavigationItemSelected(drawer.getMenu().findItem(ViewIds.navdrawer_settings));
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        // The map's request code for settings. receiveResult below hands the result back under the
        // same started intent.
        assertEquals(4, started.requestCode);
        SettingsActivity settings = open(started.intent);

        tap(settings, "main_screen_display_mode");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);  // "Map and list together"
        shadowOf(getMainLooper()).idle();
        // The list preference stores the chosen entry's value as a string: "0" for the first item.
        assertEquals("0", MyApplication.appConfig.getPreferences().getString("main_screen_display_mode", null));
        Intent result = shadowOf(settings).getResultIntent();
        // This flag in the result intent tells the map that the display mode changed.
        assertTrue(result.getBooleanExtra("display_mode", false));

        // Delivers the result as onActivityResult would. With mode "0" the map hides its map/list
        // switch and shows the separator line.
        shadowOf(map).receiveResult(started.intent, shadowOf(settings).getResultCode(), result);
        assertEquals(View.GONE, map.findViewById(ViewIds.mapactivity_maplist_radiogroup).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(ViewIds.separatorLine).getVisibility());
    }

    @Test
    public void accessibilityScreenOpensFromTheExtraAndRemoveAdsOnlyWithAdverts() {
        // The extra names a preference-screen key, and the activity opens that sub-screen as a
        // dialog as soon as it starts.
        Intent intent = new Intent(context, SettingsActivity.class).putExtra("SETTINGS_EXTRA_SUBSCREEN_KEY", "prefs_screen_accessibility");
        SettingsActivity settings = open(intent);
        Dialog subscreen = ShadowDialog.getLatestDialog();
        assertTrue(subscreen.isShowing());
        Toolbar toolbar = subscreen.findViewById(ViewIds.toolbar);
        assertEquals(context.getString(app.res.R.string.prefs_screen_accessibility_title), toolbar.getTitle().toString());
        // This relies on the toolbar's navigation button being its first child.
        toolbar.getChildAt(0).performClick();  // the back arrow closes the sub-screen
        assertFalse(subscreen.isShowing());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // With adverts off in the server settings, the remove-ads row is not added.
        assertNull(fragment.findPreference("prefs_remove_ads"));

        server.setSetting("advertsEnabled", new JsonPrimitive(true));
        // Reloading makes the app pick up the changed server setting. A new screen is opened
        // because the old fragment built its rows when it was created.
        loadSettings();
        fragment = (PreferenceFragment) open().getFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment.findPreference("prefs_remove_ads"));
        assertNull("the purchase check is for debug builds", fragment.findPreference("prefs_remove_ads_check"));
        // Puts the server setting back so other tests start with adverts off.
        server.setSetting("advertsEnabled", new JsonPrimitive(false));
    }

    @Test
    public void clearStopsAndSearchHistory() {
        ContentValues stop = new ContentValues();
        stop.put("primaryCode", "A1");
        stop.put("name", "Stop A1");
        stop.put("discriminator", "TS");
        // Inserts a stop row straight through the content provider; a null URI would mean the
        // insert failed.
        assertNotNull(context.getContentResolver().insert(TransitContract.Stop.CONTENT_URI, stop));
        SearchHistory.getInstance().addQuery("leith");
        SettingsActivity settings = open();

        tap(settings, "prefs_db_stops_clear");
        Intent clear;
        // Started services are drained until one carries the "clear" method; other services the
        // screen started are skipped. If none is found, getNextStartedService returns null and the
        // loop throws a NullPointerException.
        do clear = app().getNextStartedService(); while (!"clear".equals(clear.getStringExtra("method")));
        assertEquals(TransitStopsWebFetcherService.class.getName(), clear.getComponent().getClassName());
        // Robolectric only records started services, so the test creates the service itself and
        // runs onStartCommand with startId 1.
        Robolectric.buildService(TransitStopsWebFetcherService.class, clear).create().startCommand(0, 1);
        // the service clears on its own thread
        awaitUntil(() -> {
            // try-with-resources closes each polled cursor.
            try (Cursor stops = context.getContentResolver().query(TransitContract.Stop.CONTENT_URI, null, "primaryCode = ?", new String[] {"A1"}, null)) {
                return stops.getCount() == 0;
            }
        });
        // The settings screen reports the clearing through RESULT_OK with cleared_stops, so the
        // map that opened it can react.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("cleared_stops", false));

        tap(settings, "prefs_clearsearch");
        assertEquals(0, SearchHistory.getInstance().getQueries().size());
    }

    @Test
    public void removeAllAlertsRemovesTheGeofences() {
        // Clears the GeofenceManager singleton through reflection, so alerts from earlier tests
        // are gone and a new manager is built for this test.
        ReflectionHelpers.setStaticField(GeofenceManager.class, "instance", null);
        // No location fix while the alert is added, so no transition can fire early.
        LocationServices.setLocation(null);
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingsActivity settings = open();
        shadowOf(getMainLooper()).idle();
        TransitStop stop = new TransitStop("demo:1001", "Ocean Terminal", new LatLng(55.9808, -3.1773), null);
        // The alert is registered with the settings screen's own googleApiClient.
        GeofenceManager.getInstance().addStopAlert(settings.googleApiClient, stop);
        shadowOf(getMainLooper()).idle();
        assertTrue(GeofenceManager.getInstance().hasStopAlert(stop));

        tap(settings, "prefs_stop_alert_remove_all");
        assertEquals(0, GeofenceManager.getInstance().getGeofences().size());
        Location there = new Location("test");
        there.setLatitude(stop.lat);
        there.setLongitude(stop.lng);
        // Places a fix exactly on the stop. With the alerts removed, no
        // ReceiveTransitionsIntentService may start.
        LocationServices.setLocation(there);
        shadowOf(getMainLooper()).idle();
        // Clears the fix again for later tests.
        LocationServices.setLocation(null);
        // Drains every started service. Any transition service among them fails the test.
        for (Intent started; (started = app().getNextStartedService()) != null; ) {
            assertFalse(ReceiveTransitionsIntentService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void aboutShowsTheVersionAndTellAFriendAndWebSupportLeaveTheApp() throws Exception {
        // Changes the package info the package manager reports, so the About screen shows a known
        // version.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = "3.1";
        info.versionCode = 3100;
        SettingsActivity settings = open();

        tap(settings, "prefs_about");
        Intent about = app().getNextStartedActivity();
        // The About class is read from the started intent, so the test does not depend on its
        // name.
        Activity screen = Robolectric.buildActivity(Class.forName(about.getComponent().getClassName()).asSubclass(Activity.class), about).setup().get();
        // The version text is built from versionName, versionCode and a core version the test does
        // not set.
        assertEquals("v3.1 (build 3100, core v2.4.0)", ((TextView) screen.findViewById(ViewIds.about_appversion)).getText().toString());
        // With adverts off, the ad-supported label stays hidden.
        assertEquals(View.GONE, screen.findViewById(ViewIds.about_ad_supported).getVisibility());

        tap(settings, "prefs_tellfriend");
        Intent chooser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Tell a friend wraps an ACTION_SEND intent inside a chooser; the inner intent is read
        // from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I use Trip Checker to check transit times. Get it at http://www.tripchecker.example", send.getStringExtra(Intent.EXTRA_TEXT));

        tap(settings, "prefs_website");
        Intent web = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The support link carries the same version string, URL-encoded with '+' for spaces and
        // percent escapes for the brackets and comma. Only a prefix is compared because app_id's
        // value comes last.
        assertTrue(web.getDataString(), web.getDataString().startsWith(
                "http://support.tripchecker.example/support?device_code=ANDROIDPHONE&app_version=v3.1+%28build+3100%2C+core+v2.4.0%29&app_id="));
    }
}
