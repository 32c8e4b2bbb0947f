/*
 * Builds and pushes RemoteViews for home-screen widgets that each show arrivals for one favourite
 * stop, chosen from the favourites list by a stored per-widget index. refreshWidgets drives the
 * work: for each widget ID it picks the stop through getStopState, draws the header and click
 * targets, and then either shows a tap-for-times message or starts an asynchronous fetch, pushing
 * the interim views at once. Stops with resource status go through a local broadcast receiver and
 * a scheduled job, and other stops go through an arrivals web fetcher. Both async handlers get
 * this instance and the caller's callback. The single shared instance holds no per-widget fields;
 * per-widget data such as the page index and last-updated time is saved through
 * BCAppWidgetProvider.
 */
package com.lanraren.buschecker.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.device.Flags;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.BCAppWidgetProvider;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.helpers.IconBitmapLoader;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.buschecker.providers.ArrivalsWebFetcher;
import com.lanraren.buschecker.service.ResourceStatusFetcherService;
import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.lanraren.buschecker.ui.activity.ValidationActivity;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;

import java.util.Date;
import java.util.List;

/**
 * Updates a bus stop timetable widget
 */
public class StopWidgetUpdater {

	private final static String logTag = "d";
	private static StopWidgetUpdater instance;
	/**
	 * Height units per arrivals row, used to turn the widget height into a row limit: a height of
	 * 110 gives 110 / 22 = 5.0, so 5 rows, and 100 gives about 4.54, which the int cast truncates
	 * to 4.
	 */
	private static float timeScale = 22;


	private StopWidgetUpdater() {

	}

	/**
	 * Lazily creates the shared instance; synchronized so two threads calling at once cannot each
	 * create one.
	 */
	public synchronized static StopWidgetUpdater getInstance() {
		if (instance == null) {
			instance = new StopWidgetUpdater();
		}
		return instance;
	}

	/**
	 * The callback is called here in the no-favourites, cached and bail-out branches, and passed
	 * to the async handler in the fetch branches. An empty ID array runs no iterations, so
	 * onFinished is not called.
	 */
	protected void refreshWidgets(final Context context, final int[] appWidgetIds, int height, boolean getNewData, final RefreshCallback callback) {
		if (appWidgetIds == null) {
			// fake callback, even though we did nothing
			callback.onFinished();
		} else {

			if (Flags.enabled) {
				Log.i(logTag, String.format("refresh called, with %d appWidgetIDs:", appWidgetIds.length));
				for (int i=0; i< appWidgetIds.length; i++) {
					Log.i(logTag, String.format("ID: %d", appWidgetIds[i]));
				}
			}

			// Computed once from the single height argument, so every widget in this call gets the
			// same row limit.
			int maxRowCount = (int)((float)height / timeScale);

			for(int n = 0; n < appWidgetIds.length; n++) {
				int appWidgetId = appWidgetIds[n];

				// Fresh views per widget, starting from an emptied arrivals container.
				RemoteViews views = createWidgetViews(context);
				SharedPreferences prefs = MyApplication.instance.getPreferences();
				// When the stored "bc_invalid" flag is true, the widget shows only the expired
				// message with a tap-to-refresh target, and no stop lookup or fetch happens.
				boolean isTrialExpired = prefs.getBoolean("bc_invalid", false);
				if (isTrialExpired) {
					String expiredMessage = context.getString(StringResources.trial_expired_dialog_title);
					showStatusMessage(context, views, appWidgetId, expiredMessage, false, true);
				} else {

					// work out what stop to show
					StopState stopState = getStopState(context, appWidgetId);

					// ensure a stop to show
					if (stopState == null) {

						// no favorites defined, so display message
						String msg = context.getString(StringResources.widget_add_faves);
						// Stop name and icon are cleared because no stop is shown, and no refresh
						// click target is set.
						showStatusMessage(context, views, appWidgetId, msg, true, false);
						// Taps on the container, stop name and icon open ValidationActivity
						// instead of refreshing or opening the map.
						this.setValidationClickHandlers(context, appWidgetId, views);
						// Both nav buttons are disabled because there is nothing to page through.
						showNavButtons(context, views, false, false);
						callback.onFinished();

					} else {

						// show the stop name & logo
						showStopHeader(context, views, stopState);

						// configure RTI viewer intent for stop name & logo
						setMapClickHandlers(context, appWidgetId, stopState.stop, views);

						// see if we should push a new data fetch, or just update from cache

						if (getNewData) {

							// The views pushed at the end of this iteration show the spinner with
							// the message hidden until a result arrives.
							showProgress(context, views, true);

							// wait for app to initializeAsync - if it does not succeed, just bail
							if (MyApplication.instance.blockUntilInitialized() == false) {
								if (Flags.enabled) Log.e(logTag, "AppWidgetService:OnStart: Bailing out - app did not initializeAsync OK");
								// This widget shows an error, the callback is called, and the
								// loop moves on to the remaining IDs.
								showErrorState(context, appWidgetId);
								callback.onFinished();
								// Without this continue, the final push would replace the error
								// views with the spinner views.
								continue;
							}

							TransitStop t = stopState.stop;
							// Stops flagged with resource status use the job-based path; all
							// others use the arrivals web fetcher.
							if (t.hasResourceStatus) {
								subscribeResourceStatus(context, appWidgetId, t, callback);
							} else {
								fetchTransitArrivals(context, appWidgetId, t, maxRowCount, callback);
							}

						} else {
							// else fall through to end of loop


							// make sure listeners are updated (and progress hidden)
							showProgress(context, views, false);

							// Cached path: nav buttons stay usable, and the status message below
							// sets the container tap to request a refresh.
							setNavClickHandlers(context, appWidgetId, views);

							String msg = context.getString(StringResources.widget_tap_for_times);
							showStatusMessage(context, views, appWidgetId, msg, false, true);

							callback.onFinished();
						}
					}
				}
				// Every branch except the bail-out, which pushes its own, pushes its views here. When fetching,
				// this first push shows the progress state before the asynchronous result replaces
				// it.
				pushWidgetUpdate(context, appWidgetId, views);
			}
		}
	}

	/**
	 * Request code appWidgetId keeps each widget's PendingIntent separate, and FLAG_CANCEL_CURRENT
	 * replaces any earlier one for the same widget and intent.
	 */
	void setValidationClickHandlers(Context context, int appWidgetId, RemoteViews views) {
		Intent intent = new Intent(context.getApplicationContext(), ValidationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		views.setOnClickPendingIntent(ViewIds.widget_arrivalscontainer, pendingIntent);
		views.setOnClickPendingIntent(ViewIds.widget_lblStopName, pendingIntent);
		views.setOnClickPendingIntent(ViewIds.widget_stopIcon, pendingIntent);
	}

	private void subscribeResourceStatus(Context context, int appWidgetId, TransitStop t, final RefreshCallback callback) {

		// The receiver is registered before the job is scheduled, so the result broadcast has a
		// listener when it is sent.
		WidgetResultReceiver listener = new WidgetResultReceiver(this, appWidgetId, callback);
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(listener, new IntentFilter("resource_status_service_result"));

		Job job = ResourceStatusFetcherService.scheduleFetch(t.primaryCode);
		FirebaseJobDispatcher jobDispatcher = MyApplication.instance.getJobDispatcher();
		// Any pending job tagged "fetch-resource" is cancelled before the new one is scheduled, so
		// earlier requests do not also run.
		jobDispatcher.cancel("fetch-resource");
		jobDispatcher.mustSchedule(job);

	}

	private void fetchTransitArrivals(Context context, int appWidgetId, TransitStop t, int maxRowCount, RefreshCallback callback) {
		ArrivalsWebFetcher rtiWebFetcher = MyApplication.instance.getDataProvider().getNewTransitArrivalsWebFetcher();
		// Tags the fetcher with the widget ID it is serving.
		rtiWebFetcher.tagInt = appWidgetId;
		rtiWebFetcher.addTransitArrivalsWebFetcherListener(new StopBoardCallback(this, context, appWidgetId, t, maxRowCount, callback));
		rtiWebFetcher.getArrivalsForStop(t, false);
	}

	/**
	 * Signals that a refresh of one widget has finished, either directly or from an async result
	 * handler.
	 */
	public interface RefreshCallback {
		void onFinished();
	}

	/**
	 * The chosen favourite plus whether it is first or last in the list; these flags decide which
	 * nav buttons are enabled.
	 */
	protected static class StopState {
		public final TransitStop stop;
		public final boolean isFirst;
		public final boolean isLast;

		public StopState(TransitStop s, boolean first, boolean last) {
			this.stop = s;
			this.isFirst = first;
			this.isLast = last;
		}
	};

	RemoteViews createWidgetViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), LayoutResources.widget);
		// always remove all views - do we need to ?
		views.removeAllViews(ViewIds.widget_arrivalscontainer);
		return views;
	}

	/**
	 * Builds and pushes its own views straight away, so it does not depend on the views of the
	 * current refresh loop.
	 */
	final void showErrorState(Context context, int appWidgetId) {
		RemoteViews views = createWidgetViews(context);
		String errMsg = context.getString(StringResources.widget_error_tap_to_refresh);
		showStatusMessage(context, views, appWidgetId, errMsg, false, true);
		this.pushWidgetUpdate(context, appWidgetId, views);
	}

	/**
	 * After setting the text, showLastUpdated records the current time for the widget and sets the
	 * refresh and nav click handlers again.
	 */
	public void showMessage(Context context, RemoteViews views, int appWidgetId, String errorMessage) {
		views.setViewVisibility(ViewIds.widget_progressbarContainer, View.INVISIBLE);
		views.setViewVisibility(ViewIds.widget_lblMessage, View.VISIBLE);
		views.setTextViewText(ViewIds.widget_lblMessage, errorMessage);

		showLastUpdated(context, views, appWidgetId);
	}

	/**
	 * Shows at most maxRowCount rows: with 7 rows and a limit of 5, rows 0 to 4 are added, and a
	 * limit of 0 adds none. A board without rows gets one row carrying only the no-data text.
	 */
	public void showStopBoard(Context context, RemoteViews views, int appWidgetId, StopBoard data, int maxRowCount) {
		views.setViewVisibility(ViewIds.widget_progressbarContainer, View.INVISIBLE);
		views.setViewVisibility(ViewIds.widget_lblMessage, View.INVISIBLE);

		String pkgName = context.getPackageName();
		if (data.hasRows()) {

			for (int i=0; i < data.rows.size() && i < maxRowCount; i++) {
				StopBoardRow row = data.rows.get(i);

				RemoteViews rowviews = new RemoteViews(context.getPackageName(), LayoutResources.widget_stop_row);
				rowviews.setTextViewText(ViewIds.widget_bus_name, row.idLabel);

				// build info line
				StringBuilder secondary = new StringBuilder(row.mainLabel);
				// Destination line example: main "Central", secondary "via Park", platform "B"
				// gives "Central - via Park (B)". Empty parts are left out along with their
				// separators.
				if (!TextUtils.isEmpty(row.secondaryLabel)) {
					secondary.append(" - ").append(row.secondaryLabel);
				}
				if (!TextUtils.isEmpty(row.platformLabel)) {
					secondary.append(" (").append(row.platformLabel).append(")");
				}
				rowviews.setTextViewText(ViewIds.widget_bus_dest, secondary.toString());

				// Major and minor labels are joined with no separator, so "5" and "min" give
				// "5min".
				String times = TextUtils.isEmpty(row.timeMinorLabel) ? row.timeMajorLabel : row.timeMajorLabel + row.timeMinorLabel;
				rowviews.setTextViewText(ViewIds.widget_bus_time, times);

				views.addView(ViewIds.widget_arrivalscontainer, rowviews);


			}
		} else {

			RemoteViews rowviews = new RemoteViews(context.getPackageName(), LayoutResources.widget_stop_row);
			// Uses the board's own no-data text when present, otherwise the built-in
			// nothing-expected string.
			rowviews.setTextViewText(ViewIds.widget_bus_dest, TextUtils.isEmpty(data.noDataLabel) ? context.getString(StringResources.nothing_expected) : data.noDataLabel);

			views.addView(ViewIds.widget_arrivalscontainer, rowviews);

		}

		showLastUpdated(context, views, appWidgetId);
	}

	/**
	 * Stamps the current time, not any time from the data, and saves it for this widget before
	 * formatting it into the label.
	 */
	private void showLastUpdated(Context context, RemoteViews views, int appWidgetId) {
		Date lastUpdatedDate = new Date();
		BCAppWidgetProvider.saveLastUpdated(context, appWidgetId, lastUpdatedDate);

		String lastUpdatedText = TimeUtils.formatDateTime(lastUpdatedDate, false, context);
		String textLabel = context.getString(StringResources.last_updated_template, lastUpdatedText);
		views.setTextViewText(ViewIds.widget_lblLastUpdated, textLabel);

		setArrivalsClickIntent(context, appWidgetId, views);

		// make sure the nav buttons have a click handler
		this.setNavClickHandlers(context, appWidgetId, views);
	}

	/**
	 * The widget ID in the action keeps each widget's broadcast PendingIntent distinct despite
	 * request code 0. PendingIntent matching ignores extras, so without it all widgets would share
	 * one intent and FLAG_UPDATE_CURRENT would overwrite the widget ID extra.
	 */
	void setArrivalsClickIntent(Context context, int appWidgetId, RemoteViews views) {
		Intent intent = new Intent(context.getApplicationContext(), BCAppWidgetProvider.class);
		intent.setAction(BCAppWidgetProvider.ACTION_UPDATE_PREFIX + appWidgetId);
		intent.putExtra(BCAppWidgetProvider.EXTRA_WIDGET_ID, appWidgetId);
		PendingIntent deIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(ViewIds.widget_arrivalscontainer, deIntent);
	}

	public void showStopHeader(Context context, RemoteViews views, StopState stopState) {

		views.setTextViewText(ViewIds.widget_lblStopName, stopState.stop.getNicknameOrNameWithInfo());
		views.setViewVisibility(ViewIds.widget_stopIcon, View.VISIBLE);
		views.setImageViewBitmap(ViewIds.widget_stopIcon, stopState.stop.getBitmap(context));
		// Example with three favourites on page 0: prev is disabled and next is enabled; on page 2
		// it is the reverse.
		showNavButtons(context, views, !stopState.isFirst, !stopState.isLast);
	}

	public void showNavButtons(Context context, RemoteViews views, boolean showPrev, boolean showNext) {

		setNavButton(context, views, ViewIds.widget_btnPrev, IdResources.ic_skip_previous_white_36dp, showPrev);
		setNavButton(context, views, ViewIds.widget_btnNext, IdResources.ic_skip_next_white_36dp, showNext);
	}

	protected void setNavButton(Context context, RemoteViews views, int buttonId, int resBitmap, boolean isEnabled) {
		// disabled buttons use a dimmed bitmap of the icon
		if (isEnabled) {
			views.setImageViewResource(buttonId, resBitmap);
		} else {
			views.setImageViewBitmap(buttonId, IconBitmapLoader.loadWithAlpha(context, resBitmap, 76));
		}
		// Enablement is set on the view itself, because a changed icon alone would not stop taps.
		views.setBoolean(buttonId, "setEnabled", isEnabled);
	}

	/**
	 * The spinner and the message label are shown one at a time, never both.
	 */
	public void showProgress(Context context, RemoteViews views, boolean showProgress) {
		if (showProgress) {
			views.setViewVisibility(ViewIds.widget_progressbarContainer, View.VISIBLE);
			views.setViewVisibility(ViewIds.widget_lblMessage, View.INVISIBLE);
		} else {
			views.setViewVisibility(ViewIds.widget_progressbarContainer, View.INVISIBLE);
			views.setViewVisibility(ViewIds.widget_lblMessage, View.VISIBLE);
		}
	}

	/**
	 * clearStopHeader blanks the name and hides the icon. showOnClick makes a container tap
	 * request a refresh.
	 */
	public void showStatusMessage(Context context, RemoteViews views, int appWidgetId, String msg, boolean clearStopHeader, boolean showOnClick){
		if (clearStopHeader) {
			clearStopHeader(views);
		}
		views.setViewVisibility(ViewIds.widget_progressbarContainer, View.INVISIBLE);
		views.setViewVisibility(ViewIds.widget_lblMessage, View.VISIBLE);
		views.setTextViewText(ViewIds.widget_lblMessage, msg);
		if (showOnClick) {
			setArrivalsClickIntent(context, appWidgetId, views);
		}
	}

	void clearStopHeader(RemoteViews views){
		views.setTextViewText(ViewIds.widget_lblStopName, "");
		views.setViewVisibility(ViewIds.widget_stopIcon, View.INVISIBLE);
	}

	/**
	 * Returns null for a null stop or an empty primaryCode, and callers then leave the header
	 * without a map click target.
	 */
	protected Intent buildMapIntent(Context context, TransitStop currentStop, int appWidgetId) {
		if (currentStop == null) {
			if (Flags.enabled) Log.w(logTag, "Attempting to configure RTI view intent for null TransitStop");
			return null;
		} else if (TextUtils.isEmpty(currentStop.primaryCode)) {
			if (Flags.enabled) Log.w(logTag, "Attempting to configure RTI view intent for empty TransitStop.primaryCode");
			return null;
		} else {
			if (Flags.enabled) Log.i(logTag, "SetPENDINGIntent wid:"+ appWidgetId + " primaryCode:" + currentStop.primaryCode);
			Intent intent = new Intent(context, TransitMapActivity.class);
			// The stop object travels as the "placepoint" extra, and the widget-specific action
			// keeps each widget's map intent separate.
			intent.putExtra("placepoint", currentStop);
			intent.setAction(BCAppWidgetProvider.ACTION_LAUNCH_STOP_PREFIX + appWidgetId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return intent;
		}
	}

	void setMapClickHandlers(Context context, int appWidgetId, TransitStop currentStop, RemoteViews views) {

		Intent intent = this.buildMapIntent(context.getApplicationContext(), currentStop, appWidgetId);

		if (intent != null) {
			// Same request code as the validation intent, but the target activity differs, so the
			// two PendingIntents do not replace each other.
			PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(ViewIds.widget_lblStopName, pendingIntent);
			views.setOnClickPendingIntent(ViewIds.widget_stopIcon, pendingIntent);
		}
	}

	/**
	 * Prev and next get separate actions, each suffixed with the widget ID. This keeps all their
	 * broadcast PendingIntents distinct, although every request code is 0.
	 */
	void setNavClickHandlers(Context context, int appWidgetId, RemoteViews views) {
		Intent intent = new Intent(context.getApplicationContext(), BCAppWidgetProvider.class);
		intent.setAction(BCAppWidgetProvider.ACTION_PREVIOUS_PREFIX + appWidgetId);

		intent.putExtra(BCAppWidgetProvider.EXTRA_WIDGET_ID, appWidgetId);
		PendingIntent prevIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(ViewIds.widget_btnPrev, prevIntent);

		intent = new Intent(context.getApplicationContext(), BCAppWidgetProvider.class);
		intent.setAction(BCAppWidgetProvider.ACTION_NEXT_PREFIX  + appWidgetId);
		intent.putExtra(BCAppWidgetProvider.EXTRA_WIDGET_ID, appWidgetId);
		PendingIntent nextIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Flags.enabled) Log.i(logTag, String.format("Store click handlers (widget ID:%d)", appWidgetId));
		views.setOnClickPendingIntent(ViewIds.widget_btnNext, nextIntent);
	}

	/**
	 * A stored index past the end, for example page 3 with only 2 favourites, is reset to 0 both
	 * locally and in storage. With no favourites the result is null.
	 */
	final StopState getStopState(Context context, int appWidgetId) {
		int page = BCAppWidgetProvider.getFaveIndex(context, appWidgetId);
		List<TransitStop> favouriteStops = PlaceFavorites.getFavouriteStops(context);

		StopState result;

		int count = favouriteStops.size();
		if (count == 0) {
			result = null;
		} else {

			if(count <= page) {
				page = 0;
				BCAppWidgetProvider.resetFaveIndex(context, appWidgetId);
			}

			TransitStop currentStop = favouriteStops.get(page);
			boolean isFirst = page == 0;
			boolean isLast = page == count - 1;

			result = new StopState(currentStop, isFirst, isLast);
		}

		return result;
	}

	/**
	 * Replaces the widget's whole displayed layout with these views.
	 */
	void pushWidgetUpdate(Context context, int appWidgetId, RemoteViews views) {
		if (Flags.enabled) Log.i(logTag, String.format("Updating widget ID %d ", appWidgetId));
		AppWidgetManager man = AppWidgetManager.getInstance(context);
		man.updateAppWidget(appWidgetId, views);
	}
}
