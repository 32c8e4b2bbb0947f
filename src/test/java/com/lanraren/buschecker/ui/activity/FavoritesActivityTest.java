/*
 * Exercises the favourites list, reached from the map's menu or opened on its own, against stops
 * and a home place put straight into the favourites store. star adds each stop with a short sleep
 * so their added times differ, and names reads the rows back through the list adapter for
 * comparison as ordered lists. The first test drags a row by its handle with raw touch events,
 * checks that pausing stores the new order, and that tapping a row opens the place and relays its
 * result; the second renames, deletes one and clears all, while Home stays.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.adverts.LastPlaceLoader;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.userdata.PlaceFavorites;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.res.ViewIds;

/** Favourites (job 24): stops starred appear in order, reorder by drag, open; rename, delete one and clear all keep Home. */
public class FavoritesActivityTest extends ServerBackedTest {
    /**
     * Every stop is starred at the same fixed position; only code and name differ, and the toggle
     * must report true.
     */
    void star(String code, String name) throws InterruptedException {
        assertTrue(PlaceFavorites.toggleFavourite(context, new TransitStop(code, name, new LatLng(55.95, -3.19), null)));
        Thread.sleep(2); // the provider orders new favourites by the time they were added
    }

    static List<String> names(FavoritesActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // getNicknameOrName is compared, so a renamed row shows up in this list under its new
        // name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((PlacePoint) list.getAdapter().getItem(i)).getNicknameOrName());
        return names;
    }

    static void touch(View view, int action, float x, float y) {
        // One event per call, with down time 0 and meta state 0; a drag is therefore just a down
        // followed by an up, with no move events between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The map as the launcher opens it, then its Favourites menu item. */
    static ActivityController<FavoritesActivity> openFromMap() {
        // The action makes the map start as from the launcher; its Favourites item then starts the
        // list for a result with request code 2.
        Intent launch = new Intent(MyApplication.appConfig, TransitMapActivity.class).setAction("LaunchFromInitActivity");
        TransitMapActivity map = Robolectric.buildActivity(TransitMapActivity.class, launch).setup().get();
        shadowOf(map).clickMenuItem(ViewIds.mnuFavorites);
        ShadowActivity.IntentForResult favourites = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(2, favourites.requestCode);
        return Robolectric.buildActivity(FavoritesActivity.class, favourites.intent).setup();
    }

    @Test
    public void starredStopsAppearInOrderReorderByDragAndOpen() throws Exception {
        star("demo:1001", "Ocean Terminal");
        star("demo:1009", "St Andrew Square");
        star("demo:1013", "Haymarket Station");
        ActivityController<FavoritesActivity> controller = openFromMap();
        FavoritesActivity activity = controller.get();
        // Rows arrive asynchronously, so the test waits for all three, which must appear in the
        // order they were starred.
        awaitUntil(() -> names(activity).size() == 3);
        assertEquals(asList("Ocean Terminal", "St Andrew Square", "Haymarket Station"), names(activity));
        // With no Home saved, the add-home prompt is shown.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.addHomeLayout).getVisibility());

        // drag the first row by its handle onto the last row
        ListView list = activity.findViewById(android.R.id.list);
        // Idling first so the child rows and their bounds used below are available.
        shadowOf(getMainLooper()).idle();
        View first = list.getChildAt(0);
        View handle = first.findViewById(ViewIds.dslv_handle);
        // x is the centre of the handle; y goes from the centre of row 0 to the centre of row 2,
        // so the order A, B, C becomes B, C, A.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, first.getTop() + first.getHeight() / 2f);
        View last = list.getChildAt(2);
        touch(list, MotionEvent.ACTION_UP, x, last.getTop() + last.getHeight() / 2f);
        assertEquals(asList("St Andrew Square", "Haymarket Station", "Ocean Terminal"), names(activity));

        controller.pause(); // the new order is stored on leaving
        List<String> stored = new ArrayList<>();
        // The stored order is read back by primary code and must match the dragged order.
        for (PlacePoint p : PlaceFavorites.getAllFavourites(activity)) stored.add(p.primaryCode);
        assertEquals(asList("demo:1009", "demo:1013", "demo:1001"), stored);

        // After resume, wait for the reloaded list to show the new first row before tapping it.
        controller.resume();
        awaitUntil(() -> names(activity).get(0).equals("St Andrew Square"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The tap opens the place with request 5001 and the stop in the placepoint extra; feeding
        // back RESULT_OK with a RouteID makes the list finish with result code 12.
        assertEquals(5001, opened.requestCode);
        assertEquals("demo:1009", ((PlacePoint) opened.intent.getParcelableExtra("placepoint")).primaryCode);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("RouteID", "R1"));
        assertEquals(12, shadowOf(activity).getResultCode()); // relayed to the map
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOneAndClearAllKeepHome() throws Exception {
        // Home is added before the two stops, so it is row 0, and with Home present the add-home
        // prompt is hidden.
        PlaceFavorites.addUserFavourite(context, LastPlaceLoader.createHome(context, "Leith", new LatLng(55.975, -3.17)), true);
        star("demo:1001", "Ocean Terminal");
        star("demo:1009", "St Andrew Square");
        // Built with no intent, unlike openFromMap; it reads the same favourites store.
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        awaitUntil(() -> names(activity).size() == 3);
        assertEquals(View.GONE, activity.findViewById(ViewIds.addHomeLayout).getVisibility());

        shadowOf(activity).clickMenuItem(ViewIds.mnuFaves_Edit);
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        // Row 0 is Home and keeps its edit buttons hidden; row 2 is St Andrew Square, the row
        // renamed to Work.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(ViewIds.busstoprow_editButtons).getVisibility()); // Home: no delete
        EditText rename = list.getChildAt(2).findViewById(ViewIds.busstoprow_stopNameEditText);
        // Done saves the text typed into the focused row's name field, and the new name shows once
        // the list reloads.
        rename.requestFocus();
        rename.setText("Work");
        shadowOf(activity).clickMenuItem(ViewIds.mnuFaves_Done);
        awaitUntil(() -> names(activity).contains("Work"));
        shadowOf(activity).clickMenuItem(ViewIds.mnuFaves_Edit);
        shadowOf(getMainLooper()).idle();
        // Row 1 is Ocean Terminal; its delete waits for the confirmation dialog, and only the
        // positive button removes it.
        list.getChildAt(1).findViewById(ViewIds.busstoprow_btnDelete).performClick();
        confirm();
        awaitUntil(() -> names(activity).size() == 2);
        assertEquals(asList("Home", "Work"), names(activity));

        // Clear all removes every stop but keeps Home, and with only Home left the Edit item is
        // hidden.
        shadowOf(activity).clickMenuItem(ViewIds.mnuFaves_Clear);
        confirm();
        awaitUntil(() -> names(activity).size() == 1);
        assertEquals(asList("Home"), names(activity));
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(ViewIds.mnuFaves_Edit).isVisible());
    }

    /**
     * Presses the positive button of the latest dialog, then idles the looper so the work it
     * triggers on the main thread runs.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
