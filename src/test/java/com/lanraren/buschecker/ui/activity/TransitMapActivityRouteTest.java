/*
 * Drives TransitMapActivity through a route chosen from search, and checks what the map draws and
 * how journey tracking follows simulated location fixes. openRouteOne() must run first in each
 * test: it fills the screen and map fields that polyline(), markers() and menuItem() read. Fixes
 * go in through LocationServices.setLocation, and the main looper is idled after each one so the
 * activity's callbacks run before the assertions.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.res.StringResources;
import app.res.ViewIds;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.journeytracking.JourneyTracker;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** A route on the map (job 9), its direction (job 10) and tracking along it (job 11), as a user drives them. */
public class TransitMapActivityRouteTest extends ServerBackedTest {
    /**
     * Controller of the map screen, set by openRouteOne.
     */
    ActivityController<TransitMapActivity> screen;
    /**
     * Filled by the getMapAsync callback in openRouteOne; it stays null until that callback runs.
     */
    GoogleMap map;

    /** Opens route 1 as a route result of the search does, then picks the first of its two directions. */
    void openRouteOne() {
        screen = Robolectric.buildActivity(TransitMapActivity.class).setup();
        ((SupportMapFragment) screen.get().getSupportFragmentManager().findFragmentByTag("map")).getMapAsync(m -> map = m);
        Intent route = new Intent(context, TransitMapActivity.class).setAction(context.getString(StringResources.intent_action_route_selected))
                .putExtra("RouteName", "1").putExtra("RouteID", "R1");
        // newIntent delivers the route through onNewIntent to the screen that is already open.
        screen.newIntent(route);
        // The directions dialog shows only after the route's data arrives, so the test polls for
        // it.
        awaitUntil(() -> shownList() != null);
        ListView directions = shownList();
        assertEquals(2, directions.getCount());
        // Position 0 picks the first direction.
        directions.performItemClick(directions.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** The list of the dialog now showing, if it is a list dialog. */
    static ListView shownList() {
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            // Both framework and AppCompat alert dialogs are checked, since either may hold the
            // list. Any other dialog gives null.
            ListView list = shown instanceof AlertDialog ? ((AlertDialog) shown).getListView()
                    : shown instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) shown).getListView() : null;
            // Dismissed dialogs stay in getShownDialogs, so isShowing is needed. The first showing
            // list dialog wins.
            if (shown.isShowing() && list != null) return list;
        }
        return null;
    }

    List<LatLng> polyline() {
        // Returns the points of the first polyline among the map's overlays, or null when none is
        // drawn. The back-key check uses the null to see that the route was cleared.
        for (Object overlay : map.standInOverlays()) {
            if (overlay instanceof Polyline) return ((Polyline) overlay).getPoints();
        }
        return null;
    }

    List<LatLng> markers() {
        // Positions of every marker, in overlay order.
        List<LatLng> at = new ArrayList<>();
        for (Object overlay : map.standInOverlays()) {
            if (overlay instanceof Marker) at.add(((Marker) overlay).getPosition());
        }
        return at;
    }

    MenuItem menuItem(int id) {
        return ((Toolbar) screen.get().findViewById(ViewIds.mapactivity_top_toolbar)).getMenu().findItem(id);
    }

    @Test
    public void aRouteDrawsItsLineAndStopsAndChangesDirection() {
        openRouteOne();
        List<LatLng> line = polyline();
        assertEquals(55.9808, line.get(0).latitude, 1e-4);   // Ocean Terminal
        assertTrue(markers().contains(new LatLng(55.9765, -3.176)));   // Commercial Street
        // The chosen direction is expected to show 17 markers.
        assertEquals(17, markers().size());

        screen.get().onOptionsItemSelected(menuItem(ViewIds.mnuChangeRouteDirection));
        shadowOf(getMainLooper()).idle();
        // After the change of direction, the new line starts where the old one ended.
        assertEquals(line.get(line.size() - 1), polyline().get(0));   // now from Corstorphine

        // the slider's 3-D button switches the route view to 3-D
        boolean threeD = MyApplication.appConfig.getPreferences().getBoolean("use_3d_for_route_display", false);
        // The expected value is the opposite of the one read just before, so the check holds
        // whatever the stored preference was.
        screen.get().findViewById(ViewIds.explorer3DToggleButton).performClick();
        assertEquals(!threeD, MyApplication.appConfig.getPreferences().getBoolean("use_3d_for_route_display", false));

        // Back leaves route mode: the line is removed and the data source goes back to stops near
        // the location.
        screen.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertEquals(null, polyline());
        assertTrue(MyApplication.appConfig.getDataSource().isNearLocationSource());
    }

    static Location fix(double lat, double lng) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // setAccuracy also makes hasAccuracy true, so every fix reports 10 m.
        location.setAccuracy(10);
        return location;
    }

    @Test
    public void trackingAlongTheStopsAdvancesAndSpeaksTheNextStop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Spoken tracking alerts are switched on before the route opens, so the tracker speaks its
        // stop announcements.
        MyApplication.appConfig.getPreferences().edit().putBoolean(context.getString(StringResources.pref_key_access_speak_tracking_alerts), true).commit();
        openRouteOne();
        LocationServices.setLocation(fix(55.9808, -3.1773));   // the user waits at Ocean Terminal
        shadowOf(getMainLooper()).idle();

        // The track menu item's action view opens a popup, and its start/pause button starts
        // tracking.
        menuItem(ViewIds.mnuTrackJourney).getActionView().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ViewIds.trackjourney_menu_dropdown_button_startpause).performClick();
        JourneyTracker tracker = screen.get().getJourneyTracker();
        assertTrue(tracker.isTracking);

        // nine tenths of the way from Commercial Street to Great Junction Street, then near Pilrig Street
        LocationServices.setLocation(fix(55.97335, -3.17465));
        shadowOf(getMainLooper()).idle();
        // Still on the first leg: the fix lies before Great Junction Street, so that stop is next.
        assertEquals(Integer.valueOf(0), tracker.currentLegIndex);
        assertEquals("Great Junction Street", tracker.nextStopCall.stop.getName());
        // Reads the text most recently spoken by the latest TextToSpeech instance.
        assertEquals("Next stop: Great Junction Street", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        LocationServices.setLocation(fix(55.9665, -3.1793));
        shadowOf(getMainLooper()).idle();
        assertEquals("Pilrig Street", tracker.nextStopCall.stop.getName());
        assertEquals("Next stop: Pilrig Street", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
