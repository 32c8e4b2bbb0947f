/*
 * Checks two ways a place reaches the map camera: a toolbar search whose result is picked, and a
 * geo: URI opened through ValidationActivity by the launcher. Both paths end in showOnMap(). It
 * picks the second option of the place's dialog and feeds the intent the screen then starts back
 * into the same controller with newIntent. camera() then reads the map's camera position.
 */
package com.lanraren.buschecker.ui.activity;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.res.ViewIds;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.lanraren.buschecker.Launch;
import com.lanraren.buschecker.datamodel.v3.PlaceSearchResult;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.userdata.SearchHistory;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The map screen's search (job 7) and a place opened from a geo: link (job 8) through the launcher, as a user drives them. */
public class TransitMapActivitySearchTest extends ServerBackedTest {
    static CameraPosition camera(TransitMapActivity activity) {
        // A one-element array lets the lambda store the map it is handed.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map")).getMapAsync(m -> map[0] = m);
        // getMapAsync may deliver the map later, so the test polls until it is set.
        awaitUntil(() -> map[0] != null);
        return map[0].getCameraPosition();
    }

    /** Picks "Show on map" in the place's option dialog and hands the map screen the intent it starts. */
    static void showOnMap(ActivityController<TransitMapActivity> screen) {
        AlertDialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            // The last showing AppCompat alert dialog wins. If none is showing, dialog stays null
            // and getListView throws.
            if (shown instanceof AlertDialog && shown.isShowing()) dialog = (AlertDialog) shown;
        }
        ListView options = dialog.getListView();
        // Position 1 is the second option, which the helper's doc names "Show on map".
        options.performItemClick(options.getChildAt(1), 1, 1);
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        screen.newIntent(next);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aStopFoundBySearchIsShownOnTheMap() throws InterruptedException {
        ActivityController<TransitMapActivity> screen = Robolectric.buildActivity(TransitMapActivity.class).setup();
        TransitMapActivity activity = screen.get();
        MenuItem search = ((Toolbar) activity.findViewById(ViewIds.mapactivity_top_toolbar)).getMenu().findItem(ViewIds.mnuSearch);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Haymarket Station", true);
        // the results fragment waits a third of a second (wall clock and looper) for more typing before it asks
        Thread.sleep(400);
        // Idling the looper for the same time lets the delayed query run, since the wait is
        // counted on both clocks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));

        // Row 0 is not a place, so the results must count at least two rows, and the first place
        // is read from position 1.
        awaitUntil(() -> activity.findViewById(ViewIds.list) != null && ((ListView) activity.findViewById(ViewIds.list)).getCount() > 1);
        ListView results = activity.findViewById(ViewIds.list);
        PlaceSearchResult first = (PlaceSearchResult) results.getAdapter().getItem(1);
        assertEquals("Haymarket Station", first.name);
        results.performItemClick(results.getChildAt(1), 1, 1);

        showOnMap(screen);
        CameraPosition camera = camera(activity);
        assertEquals(first.location.lat, camera.target.latitude, 1e-6);
        assertEquals(first.location.lng, camera.target.longitude, 1e-6);
        // A place opens at zoom 16.5.
        assertEquals(16.5f, camera.zoom, 0.01f);
        // The submitted query is saved at the top of the search history.
        assertEquals("Haymarket Station", SearchHistory.getInstance().getQueries().get(0));
    }

    @Test
    public void aGeoLinkThroughTheLauncherOpensTheMapThere() {
        // Skipping registration lets the validation screen go straight on to the map.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("user_skip_registration_v2", true).commit();
        // The geo: link is aimed at ValidationActivity and goes through Launch.open, as a link
        // from outside the app would.
        Launch.open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:55.9486,-3.1999")).setClassName(context, ValidationActivity.class.getName()));
        // The launcher starts the map asynchronously, so the test waits for the intent before
        // taking it.
        awaitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The map is built with exactly the intent the launcher started, so it reads the geo:
        // data.
        ActivityController<TransitMapActivity> screen = Robolectric.buildActivity(TransitMapActivity.class, link).setup();
        showOnMap(screen);
        CameraPosition camera = camera(screen.get());
        assertEquals(55.9486, camera.target.latitude, 1e-6);
        assertEquals(-3.1999, camera.target.longitude, 1e-6);
    }
}
