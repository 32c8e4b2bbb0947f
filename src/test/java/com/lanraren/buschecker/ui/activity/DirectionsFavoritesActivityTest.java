/*
 * Works the favourites screen as a user would. Three plans are recorded into history, and the
 * screen is opened from the planner's menu using the intent the planner started. Rows are then
 * starred, dragged, deleted, cleared and tapped, and each step is checked against the registry's
 * favourite and history lists. Starring moves a plan from history to favourites, and planning it
 * again leaves it there. A drag by the handle reorders favourites. Delete appears in edit mode and
 * needs a confirm. Tapping a history row ends the screen and sets the planner's request to that
 * plan's ends.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.userdata.JourneyPlanHistory;
import com.lanraren.buschecker.userdata.JourneyPlanRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.res.ViewIds;

/** Favourite and recent plans (job 28): star, record again, reorder, delete, clear; a tap sets the planner's ends. */
public class DirectionsFavoritesActivityTest extends ServerBackedTest {
    /**
     * Records a planner request between two named places on one latitude; each plan in the test
     * gets its own latitude.
     */
    static void record(String from, String to, double lat) {
        DirectionsRequest request = new DirectionsRequest();
        request.origin = new PlacePoint(from, lat, -3.2);
        request.destination = new PlacePoint(to, lat, -3.3);
        JourneyPlanRegistry.recordJourneyPlan(request);
    }

    /**
     * Origin names in the order the list holds its plans, so both order and content can be
     * checked.
     */
    static List<String> origins(JourneyPlanHistory plans) {
        List<String> names = new ArrayList<>();
        for (JourneyPlanSummary summary : plans.getJourneyPlans()) names.add(summary.origin.name);
        return names;
    }

    /** The list row showing the plan from that origin. */
    static View row(ListView list, String origin) {
        // Idles the main looper first so the list has laid out its rows after the last change.
        // Only rows currently shown as children are searched.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView from = list.getChildAt(i).findViewById(ViewIds.fromTextView);
            if (from != null && origin.equals(from.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row from " + origin);
    }

    /**
     * Presses the positive button of the latest dialog, then idles so its action has run before
     * the next check.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void starKeepsAPlanInFavouritesReorderDeleteClearAndTapSetsTheEnds() {
        // Both registry lists are shared with other tests, so they are emptied first.
        JourneyPlanRegistry.getJourneyPlanHistory().clear();
        JourneyPlanRegistry.getFavouriteJourneyPlans().clear();
        record("Castle", "Airport", 55.94);
        record("Leith", "Zoo", 55.95);
        record("Meadows", "Corstorphine", 55.96);
        // Opens the planner through DirectionsRequestActivityTest's helper and uses the for-result
        // intent its favourites menu item starts, so the screen is built the way the planner
        // launches it.
        DirectionsRequestActivity planner = DirectionsRequestActivityTest.open("NEW_JOURNEY");
        shadowOf(planner).clickMenuItem(ViewIds.mnuFavorites);
        Intent intent = shadowOf(planner).getNextStartedActivityForResult().intent;
        DirectionsFavoritesActivity activity = Robolectric.buildActivity(DirectionsFavoritesActivity.class, intent).setup().get();
        ListView list = activity.findViewById(ViewIds.favoritesListView);

        row(list, "Castle").findViewById(ViewIds.starImageView).performClick();
        assertEquals(asList("Castle"), origins(JourneyPlanRegistry.getFavouriteJourneyPlans()));
        // Newest first: Meadows was recorded last, and Castle has left history.
        assertEquals(asList("Meadows", "Leith"), origins(JourneyPlanRegistry.getJourneyPlanHistory()));
        record("Castle", "Airport", 55.94); // planned again: it stays a favourite only
        // Reloaded before the check so the list shows what recording stored.
        JourneyPlanRegistry.getFavouriteJourneyPlans().reload();
        assertEquals(asList("Castle"), origins(JourneyPlanRegistry.getFavouriteJourneyPlans()));
        assertEquals(asList("Meadows", "Leith"), origins(JourneyPlanRegistry.getJourneyPlanHistory()));

        row(list, "Leith").findViewById(ViewIds.starImageView).performClick();
        View handle = row(list, "Leith").findViewById(ViewIds.dslv_handle);
        // Starring Leith adds it to favourites. The press starts at the centre of its drag handle,
        // in list coordinates, and lifts just below the top of Castle's row, after which Castle
        // must come first.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float from = row(list, "Leith").getTop() + handle.getTop() + handle.getHeight() / 2f;
        float to = row(list, "Castle").getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, to, 0));
        assertEquals(asList("Castle", "Leith"), origins(JourneyPlanRegistry.getFavouriteJourneyPlans()));

        // Edit mode shows each row's delete control, which asks for confirmation.
        shadowOf(activity).clickMenuItem(ViewIds.mnuFaves_Edit);
        row(list, "Leith").findViewById(ViewIds.planSummaryDelete).performClick();
        confirm();
        assertEquals(asList("Castle"), origins(JourneyPlanRegistry.getFavouriteJourneyPlans()));
        // Clear also asks first. After the confirm, no favourites remain.
        shadowOf(activity).clickMenuItem(ViewIds.mnuFaves_Clear);
        confirm();
        assertTrue(JourneyPlanRegistry.getFavouriteJourneyPlans().getJourneyPlans().isEmpty());

        // Meadows is still in history. Tapping it ends the screen with RESULT_OK and puts its ends
        // into the shared journey planner's request.
        list.performItemClick(row(list, "Meadows"), list.indexOfChild(row(list, "Meadows")), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        DirectionsRequest request = MyApplication.AppConfig.getDataSource().getJourneyPlanner().getRequest();
        assertEquals("Meadows", request.origin.name);
        assertEquals("Corstorphine", request.destination.name);
    }
}
