/*
 * Turns widget broadcasts into update jobs. Previous and next actions move a per-widget favourite
 * index kept in the BCWIDGET preferences, an update action refreshes one widget, and the
 * BCWidgetRefresh broadcast refreshes every widget of this provider; each path ends in
 * updateWidgets, which replaces pending jobs with an immediate WidgetUpdateService job plus a
 * second one 45 seconds later. onAppWidgetOptionsChanged stores the height that updateWidgets
 * hands to the immediate job. onReceive and onUpdate both return early when
 * MyApplication.instance.blockUntilInitialized() is false.
 */
package com.lanraren.buschecker;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.lanraren.buschecker.widget.WidgetUpdateService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;

import java.util.Date;

/**
 * Widget provider: handles the widget's button clicks and refresh requests, and schedules the update jobs.
 */
public class BCAppWidgetProvider extends AppWidgetProvider {

    private final static String LOG_TAG = "BCAppWidgetProvider";

    /**
     * onReceive tests actions with startsWith, so any text may follow these prefixes in an action
     * string.
     */
    public static String EXTRA_USER_INITIATED = "BCWidgetUserInitiated";
    public static String ACTION_PREFIX = "BCWidget";
    public static String ACTION_PREVIOUS_PREFIX = "BCWidgetPrevious_";
    public static String ACTION_NEXT_PREFIX = "BCWidgetNext_";
    public static String ACTION_UPDATE_PREFIX = "BCWidgetUpdate_";
    public static String ACTION_LAUNCH_STOP_PREFIX = "BCWidgetLaunchStop_";
    public static String EXTRA_WIDGET_ID = "BCWidgetWidgetID";
    public static String EXTRA_HEIGHT = "BCWidgetHeight";

    // Magic values to remember some settings across time
    static String PREFS_NAME = "BCWIDGET";
    static String PREF_WIDGET_SIZE = PREFS_NAME + "_SIZE";
    /**
     * Per-widget key, e.g. widget 7 gives "Widget__7_FaveIndex"; PREF_WIDGET_SIZE above has no id
     * in it, so one stored height is shared by all widgets.
     */
    static String FAVE_INDEX_KEY_FORMAT = "Widget_" + "_%d_FaveIndex";
    static String LAST_UPDATED_KEY_FORMAT = "Widget_" + "_%d_LastUpdated";

    /**
     * Sends a refresh broadcast to this provider, which updates all of its widgets.
     */
    public static void sendRefreshBroadcast(Context context) {
        // The action must equal the literal onReceive checks, and the explicit component limits
        // delivery to this provider.
        Intent intent = new Intent("BCWidgetRefresh");
        intent.setComponent(new ComponentName(context, BCAppWidgetProvider.class));
        context.sendBroadcast(intent);
    }

    /**
     * Puts the widget back on its first favourite; apply() writes asynchronously.
     */
    public static void resetFaveIndex(Context context, int widgetId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences widgetPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = widgetPrefs.edit();
        editor.putInt(String.format(FAVE_INDEX_KEY_FORMAT, widgetId), 0);
        editor.apply();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Below Jelly Bean nothing is stored and updateWidgets falls back to 120.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            int maxHeightPx = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

            // Usable height: the maximum height less a fixed margin
            int heightPx = maxHeightPx - 62;

            // remember the preference
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            // E.g. a maximum height of 182 stores 120, the same value updateWidgets uses when
            // nothing is stored.
            editor.putInt(PREF_WIDGET_SIZE, heightPx);
            editor.apply();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts, such as update, to onUpdate,
        // which makes its own initialisation check.
        super.onReceive(context, intent);

        if (!MyApplication.instance.blockUntilInitialized()) {
            if (Flags.enabled) {
                Log.e(LOG_TAG, "Widget:OnReceive: Bailing out - app did not initializeAsync OK");
            }
            return;
        }

        // Defaults: button and update actions count as user-triggered; only the refresh branch
        // clears that and supplies the full id list.
        boolean update = false;
        boolean userTriggered = true;
        int widgetId = 0;
        int[] arrWidgetIds = null;

        if (intent.getAction().startsWith(ACTION_PREVIOUS_PREFIX)) {
            // A missing extra yields -1, which the widgetId >= 0 check below uses to skip the
            // update.
            widgetId = intent.getIntExtra(EXTRA_WIDGET_ID,-1);
            if (Flags.enabled) {
                Log.i(LOG_TAG, String.format("PREV CLICK:  Got widget id %d", widgetId));
            }
            // The clamped index is stored before the jobs are scheduled.
            shiftFaveIndex(context, widgetId, -1);
            update = true;
        }
        else if (intent.getAction().startsWith(ACTION_NEXT_PREFIX)) {
            // find out the widget id from the intent parameters
            widgetId = intent.getIntExtra(EXTRA_WIDGET_ID,-1);
            if (Flags.enabled) {
                Log.i(LOG_TAG, String.format("NEXT CLICK:  Got widget id %d", widgetId));
            }
            shiftFaveIndex(context, widgetId, 1);
            update = true;
        }
        else if (intent.getAction().startsWith(ACTION_UPDATE_PREFIX)) {
            widgetId =intent.getIntExtra(EXTRA_WIDGET_ID,-1);
            update = true;
        }
        else if (intent.getAction().startsWith("BCWidgetRefresh")) {
            // widgetId stays 0 here, so the guard below passes for a refresh.
            update = true;
            userTriggered = false;

            // Refresh every instance of this widget
            ComponentName componentName = new ComponentName(context.getApplicationContext(), BCAppWidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            arrWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        }

        // Actions other than refresh wrap their single id; an unrecognised action leaves update
        // false and does nothing.
        if (arrWidgetIds == null) {
            arrWidgetIds = new int[1];
            arrWidgetIds[0] = widgetId;
        }
        if (update && widgetId >= 0) {
            updateWidgets(context, arrWidgetIds, userTriggered);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] arrWidgetIds) {
        if (!MyApplication.instance.blockUntilInitialized()) {
            if (Flags.enabled) {
                Log.e(LOG_TAG, "Widget:OnUpdate: Bailing out - app did not initializeAsync OK");
            }
            return;
        }

        // all done further downstream
        updateWidgets(context, arrWidgetIds, false);

        super.onUpdate(context, appWidgetManager, arrWidgetIds);
    }


    /**
     * Stores the time as epoch milliseconds under the widget's own key.
     */
    public static void saveLastUpdated(Context context, int widgetId, Date date) {
        SharedPreferences widgetPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = widgetPrefs.edit();
        editor.putLong(String.format(LAST_UPDATED_KEY_FORMAT, widgetId), date.getTime());
        editor.apply();
    }

    /**
     * A widget whose index was never shifted or reset reads 0.
     */
    public static int getFaveIndex(Context context, int widgetId) {
        SharedPreferences widgetPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int faveIndex = widgetPrefs.getInt(String.format(FAVE_INDEX_KEY_FORMAT, widgetId), 0);
        return faveIndex;
    }

    /**
     * Moves the index by increment, then clamps it to the current favourite list.
     */
    static void shiftFaveIndex(Context context, int widgetId, int increment) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences widgetPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        int faveIndex = widgetPrefs.getInt(String.format(FAVE_INDEX_KEY_FORMAT, widgetId), 0);
        SharedPreferences.Editor editor = widgetPrefs.edit();
        faveIndex = faveIndex + increment;

        // Clamp to 0..size-1: with 3 favourites, 2+1 stays 2 and 0-1 becomes 0. With no favourites
        // the maximum is -1, but the lower clamp runs second, so 0 is stored.
        int maxFaveIndex = PlaceFavorites.getFavouriteStops(context).size() - 1;
        if (faveIndex > maxFaveIndex) {
            faveIndex = maxFaveIndex;
        }
        if (faveIndex < 0) {
            faveIndex = 0;
        }
        editor.putInt(String.format(FAVE_INDEX_KEY_FORMAT, widgetId), faveIndex);
        editor.apply();
        if (Flags.enabled) {
            Log.i(LOG_TAG, String.format("New index for widget %d is %d", widgetId, faveIndex));
        }

    }

    /**
     * Both jobs get the same id list; only the immediate one carries the stored height and the
     * userInitiated flag passed in.
     */
    void updateWidgets(Context context, int[] arrWidgetIds, boolean userInitiated) {
        if (Flags.enabled) {
            Log.i(BCAppWidgetProvider.LOG_TAG, String.format("WidgetUpdate called, with %d appWidgetIDs:",
                    arrWidgetIds.length));
            for (int j = 0; j < arrWidgetIds.length; j++) {
                Log.i(BCAppWidgetProvider.LOG_TAG, String.format("ID: %d", arrWidgetIds[j]));
            }
        }

        Bundle extras = new Bundle();
        extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, arrWidgetIds);

        // Pass the stored widget height with the job
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 120 when onAppWidgetOptionsChanged has never stored a height.
        int heightPx = prefs.getInt(PREF_WIDGET_SIZE, 120);
        extras.putInt(EXTRA_HEIGHT, heightPx);
        extras.putBoolean(EXTRA_USER_INITIATED, userInitiated);

        FirebaseJobDispatcher dispatcher = MyApplication.instance.getJobDispatcher();

        // Cancelling both tags first keeps repeated calls from stacking jobs; the strings must
        // match the setTag values below exactly.
        dispatcher.cancel("widget-show-stale");
        dispatcher.cancel("widget-udpate");

        Job myJob = dispatcher.newJobBuilder()
                    .setExtras(extras)
                    .setRecurring(false)
                    .setTrigger(Trigger.NOW)
                    .setService(WidgetUpdateService.class)
                    // uniquely identifies the job
                    .setTag("widget-udpate")
                    .build();

        // mustSchedule throws on failure instead of returning a result code, so a failure
        // propagates to onReceive or onUpdate.
        dispatcher.mustSchedule(myJob);

        // Also schedule a delayed, non-user-initiated run tagged to show stale data
        Bundle staleExtras = new Bundle();
        // The delayed job reuses the same ids but is never user-initiated and carries no
        // EXTRA_HEIGHT.
        staleExtras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, arrWidgetIds);
        staleExtras.putBoolean(EXTRA_USER_INITIATED, false);

        // executionWindow(45, 45) asks for a run 45 seconds from now, with no slack.
        Job showStaleNotFreshJob = dispatcher.newJobBuilder()
                .setExtras(staleExtras)
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow(45, 45))
                .setService(WidgetUpdateService.class)
                // uniquely identifies the job
                .setTag("widget-show-stale")
                .build();

        dispatcher.mustSchedule(showStaleNotFreshJob);

    }
}
