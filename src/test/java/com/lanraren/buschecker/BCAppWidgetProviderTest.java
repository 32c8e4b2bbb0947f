/*
 * Drives the home-screen widget end to end under Robolectric against the test server. Setup waits
 * for the app to initialise, runs the stop fetcher for a bounding box, and adds two favourite
 * stops. Each test creates a widget and repeatedly runs whatever services the app started, since
 * Robolectric only records them, before reading the widget's views. The tests cover the stop name,
 * the tap message, departure rows, the map launch, the Next and Prev buttons, and the
 * trial-expired and no-favourites messages.
 */
package com.lanraren.buschecker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.content.PlacePointQueries;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.service.TransitStopsWebFetcherService;
import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.lanraren.buschecker.ui.activity.ValidationActivity;
import com.lanraren.buschecker.userdata.PlaceFavorites;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget (job 34): provider, job, update service and updater against the server's stop boards. */
public class BCAppWidgetProviderTest extends ServerBackedTest {
    /**
     * Shadow of the app widget manager, used to create widgets and read their views.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void twoFavouriteStops() throws Exception {
        awaitUntil(() -> MyApplication.instance.getIsInitialized());
        Intent area = new Intent().putExtra("min_lat", 55.9).putExtra("max_lat", 56.0)
                .putExtra("min_lon", -3.3).putExtra("max_lon", -3.1);
        // Runs the fetcher directly with flags 0 and start id 1. The extras give the box's
        // latitude and longitude limits.
        Robolectric.buildService(TransitStopsWebFetcherService.class, area).create().startCommand(0, 1);
        // Waits until the second stop is stored locally before it is made a favourite.
        awaitUntil(() -> PlacePointQueries.stopExists(context, "demo:2001"));
        // Order matters: the tests expect demo:1001 to be shown first and Next to reach demo:2001.
        PlaceFavorites.addFavouriteCode(context, "demo:1001");
        Thread.sleep(5);
        PlaceFavorites.addFavouriteCode(context, "demo:2001");
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /** Runs the services the app started (the job dispatcher's jobs), as Android would, until none is left. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Application app = (Application) context;
        // At most 10 rounds, so services that keep starting other services cannot loop forever.
        for (int i = 0; i < 10; i++) {
            // Idling the main looper runs queued work, which may start further services.
            shadowOf(getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) return;
            // The started intent's component names the service class, which is built and run with
            // that same intent.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    private static String text(View widget, int id) {
        // The view with this id must be a TextView.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void tapShowsTheFavouriteStopsDeparturesAndNextMovesOn() throws Exception {
        int id = widgets.createWidget(BCAppWidgetProvider.class, LayoutResources.widget);
        // The widget's first content comes from the services that its creation starts.
        runStartedServices();
        View widget = widgets.getViewFor(id);
        assertTrue(text(widget, ViewIds.widget_lblStopName), text(widget, ViewIds.widget_lblStopName).endsWith("Ocean Terminal"));
        assertEquals(context.getString(StringResources.widget_tap_for_times), text(widget, ViewIds.widget_lblMessage));
        assertFalse(widget.findViewById(ViewIds.widget_btnPrev).isEnabled());

        widget.findViewById(ViewIds.widget_arrivalscontainer).performClick();
        runStartedServices();
        final ViewGroup rows = widget.findViewById(ViewIds.widget_arrivalscontainer);
        awaitUntil(() -> rows.getChildCount() > 0);
        // 120 / 22 is 5 in integer division, so the widget may show at most five rows.
        assertTrue(rows.getChildCount() <= 120 / 22);
        assertEquals("1", text(rows.getChildAt(0), ViewIds.widget_bus_name));
        assertFalse(text(rows.getChildAt(0), ViewIds.widget_bus_time).isEmpty());

        widget.findViewById(ViewIds.widget_lblStopName).performClick();
        // Tapping the stop name opens the map with the first favourite as its place point.
        Intent map = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(TransitMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("demo:1001", ((PlacePoint) map.getParcelableExtra("placepoint")).primaryCode);

        widget.findViewById(ViewIds.widget_btnNext).performClick();
        runStartedServices();
        assertTrue(text(widget, ViewIds.widget_lblStopName).endsWith("St Andrew Square Bikes"));
        // Next is disabled on the last favourite, just as Prev is on the first.
        assertFalse(widget.findViewById(ViewIds.widget_btnNext).isEnabled());
        // Accepts the singular or plural of both counts, for example "1 bike, 12 spaces".
        awaitUntil(() -> text(widget, ViewIds.widget_lblMessage).matches("\\d+ bikes?, \\d+ spaces?"));
    }

    @Test
    public void expiredTrialAndNoFavouritesShowTheirMessages() throws Exception {
        // commit writes at once, so the flag is stored before the widget reads it.
        MyApplication.instance.getPreferences().edit().putBoolean("bc_invalid", true).commit();
        int id = widgets.createWidget(BCAppWidgetProvider.class, LayoutResources.widget);
        runStartedServices();
        View widget = widgets.getViewFor(id);
        widget.findViewById(ViewIds.widget_arrivalscontainer).performClick();
        runStartedServices();
        // With the flag set, a tap shows the expired-trial title and no departure rows.
        assertEquals(context.getString(StringResources.trial_expired_dialog_title), text(widget, ViewIds.widget_lblMessage));
        assertEquals(0, ((ViewGroup) widget.findViewById(ViewIds.widget_arrivalscontainer)).getChildCount());

        MyApplication.instance.getPreferences().edit().putBoolean("bc_invalid", false).commit();
        PlaceFavorites.removeFavourite(context, "demo:1001");
        PlaceFavorites.removeFavourite(context, "demo:2001");
        // No tap comes before this check, so removing the favourites must itself start the
        // widget's refresh.
        runStartedServices();
        assertEquals(context.getString(StringResources.widget_add_faves), text(widget, ViewIds.widget_lblMessage));
        // With no favourites, tapping the stop name opens ValidationActivity.
        widget.findViewById(ViewIds.widget_lblStopName).performClick();
        assertEquals(ValidationActivity.class.getName(),
                shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
    }
}
