/*
 * Shows real-time arrivals for a transit stop, one tab per stop board, and refreshes them on a
 * countdown. While resumed, a WeakFragmentHandler calls updateRefreshCountdown once a second. When
 * nextRefreshTime passes, it asks the ArrivalsWebFetcher for arrivals. The fetcher's callbacks
 * then either rebuild the tabs from the StopBoardResponse and schedule the next refresh, or record
 * the failure and retry after the interval. The response is kept in the app's data source, and
 * only its generated id, the tab tag and the refresh timing go into saved state. A TransitSpeaker
 * runs between onResume and onPause and is handed the current board when a tab is shown or speech
 * becomes ready.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.adverts.PlacePointActions;
import com.lanraren.buschecker.adverts.AnalyticsTracker;
import com.lanraren.buschecker.adverts.TransitSpeaker;
import com.lanraren.buschecker.adverts.InterstitialManager;
import com.lanraren.buschecker.adverts.StopAlertActions;
import com.lanraren.buschecker.adverts.StopBoardRefreshListener;
import com.lanraren.buschecker.adverts.TabBackgrounds;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.helpers.AppFonts;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.buschecker.helpers.UpgradeManager;
import com.lanraren.buschecker.providers.ArrivalsWebFetcher;
import com.lanraren.buschecker.providers.TransitArrivalsListener;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.lanraren.ui.SimpleFragment;

import app.device.AppUtils;
import app.device.Flags;
import app.res.IdResources;
import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.StringResources;
import app.res.ViewIds;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class TransitStopFragment extends SimpleFragment implements TransitArrivalsListener, StopBoardRefreshListener, TabHost.OnTabChangeListener {

    private static final String LOG_TAG = "N";

    /**
     * Message code the handler treats as a countdown tick; it handles any other code through the
     * default Handler path.
     */
    private static int REFRESH_MESSAGE_WHAT = 12345;
    private static int REFRESH_DELAY_MS = 1000;

    /**
     * True between onPause and onResume; updateRefreshCountdown checks it so a late tick does not
     * restart the loop while paused.
     */
    private boolean paused;


    public static TransitStopFragment newInstance() {
        return new TransitStopFragment();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // ~ fields
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private long nextRefreshTime;

    /**
     * True when the last response turned auto refresh off. The countdown then only runs when
     * forceRefresh sets refreshRequested.
     */
    private boolean autoRefreshDisabled;

    /**
     * Wall-clock millis of the last successful response. 0 means none yet, which showCountdown
     * uses to choose the retrying text.
     */
    private long lastRefreshedTime;

    private boolean lastRefreshFailed;

    /**
     * Milliseconds between refreshes; setRefreshInterval never lets it fall below 15 seconds.
     */
    private int refreshInterval = 30 * 1000;
    private TextView refreshCountDownTextView;
    private ProgressBar progressBar;
    /**
     * The tab strip, hidden whenever there are fewer than two stop boards.
     */
    private View tabsView;

    private Handler refreshHandler;

    private ArrivalsWebFetcher arrivalsFetcher;
    private TransitSpeaker arrivalsUpdater;


    private String lastFailReason = "";
    private TextView noDataTextView;
    private InterstitialManager interstitialAds;


    TextView attributionTextView;
    ImageView attributionImageView;

    private FragmentTabHost tabHost;
    /**
     * Key of the last response in the data source, empty when there is none. An empty key keeps
     * the progress bar visible on creation.
     */
    private String stopBoardResponseId = "";

    /**
     * Volatile because it is read in TTS callbacks. onTtsReady uses it to decide between forcing a
     * new fetch and passing the current board to the updater.
     */
    volatile private boolean fetching;
    /**
     * Lets one forced refresh get past the autoRefreshDisabled check in updateRefreshCountdown;
     * the next tick clears it.
     */
    private boolean refreshRequested;
    /**
     * False while onArrivalsReceived rebuilds the tabs. During that time onTabChanged only records
     * the tag and skips the tracking, adverts and speech updates for intermediate tabs.
     */
    private boolean tabChangeActive;
    /**
     * The placeholder tab, if present. While it is non-null, resetTabsIfChanged always clears the
     * tabs before real ones are added.
     */
    private TabHost.TabSpec pendingTabSpec;
    PlacePointInfoListener placePointListener;


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // ~ methods
    ///////////////////////////////////////////////////////////////////////////////////////////////


    private int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * The migration notice is only for bus stops seen by a legacy user who has not yet been shown
     * the new stop board info.
     */
    private boolean shouldShowMigration() {
        return (PlacePointActions.isBusStop(getTransitStop())
                && UpgradeManager.isLegacyTransitStopUser()
                && ! UpgradeManager.hasShownNewStopBoardInfo());
    }

    private StopBoardResponse loadStopBoardResponse() {
        return MyApplication.appConfig.getDataSource().findStopBoardResponse(stopBoardResponseId);
    }

    final TransitStop getTransitStop() {
        final PlacePoint pp = placePointListener.getPlacePoint();
        // Callers treat a null result as "not a transit stop" and skip fetching and menu setup.
        return AppUtils.cast(pp, TransitStop.class);
    }

    private void updateRefreshCountdown() {

        // Returning without sending a message ends the once-a-second loop; onResume or a later
        // schedule starts it again.
        if (! isAdded() || paused)
            return;

        if (!refreshRequested && autoRefreshDisabled)
            return;

        // A forced refresh is used up by this single pass.
        refreshRequested = false;

        // Milliseconds left, rounded to whole seconds. For example, 1,400 ms shows a countdown of
        // 1, but 400 ms rounds to 0 and fetches now rather than showing zero. A past time gives a
        // negative delta and also fetches. After a fetch no tick is queued, so the loop waits for
        // a fetcher callback to call scheduleNextRefresh.
        final long delta = nextRefreshTime - TimeUtils.millisFromNow(0);
        final long deltaa = Math.round(((double) delta / 1000d));
        if (delta > 0 && deltaa > 0) {
            showCountdown(deltaa);
            refreshHandler.sendEmptyMessageDelayed(REFRESH_MESSAGE_WHAT, REFRESH_DELAY_MS);
        } else {
            setCountdownText(getString(StringResources.refreshing));
            fetchArrivals();
        }
    }

    /**
     * The field is nulled so only the first call acts. The bar is only made visible in
     * onCreateView, so it is never shown again for this view.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
    }

    private void speakArrivals() {
        // Rebuilding the options menu lets onPrepareOptionsMenu redraw the speak icon after speech
        // is toggled.
        arrivalsUpdater.toggleSpeech();
        getActivity().invalidateOptionsMenu();
    }

    private void registerListeners() {
        if (arrivalsFetcher != null)
            arrivalsFetcher.addTransitArrivalsWebFetcherListener(this);
        tabHost.setOnTabChangedListener(this);
    }

    private void resetRefreshState() {
        lastRefreshFailed = false;
        lastFailReason = "";
        lastRefreshedTime = TimeUtils.currentMillis();
        hideProgress();
    }


    /**
     * Sets the target to now plus the interval, then starts ticking. If auto refresh is off and no
     * refresh is requested, updateRefreshCountdown returns without ticking.
     */
    private void scheduleNextRefresh() {
        nextRefreshTime = TimeUtils.millisFromNow(getRefreshInterval());
        updateRefreshCountdown();
    }

    private void unregisterListeners() {
        if (arrivalsFetcher != null)
            arrivalsFetcher.removeTransitArrivalsWebFetcherListener(this);
        tabHost.setOnTabChangedListener(null);
    }


    private void releaseArrivalsUpdater() {
        if (arrivalsUpdater != null) {
            arrivalsUpdater.shutdown();
            arrivalsUpdater = null;
        }
    }


    /**
     * Each tab's child fragment is found by the tab's label, which is also its tag. Those
     * fragments are removed in one transaction before the tab host is cleared.
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    private void removeAllTabs() {
        TabWidget tw = tabHost.getTabWidget();
        if (tw.getTabCount() > 0) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            boolean invalidate = false;
            for (int i = 0; i < tw.getTabCount(); i++) {
                String label = getTabLabel(tw.getChildTabViewAt(i));
                if (TextUtils.isEmpty(label))
                    label = "####DUMMY####";
                Fragment f = getChildFragmentManager().findFragmentByTag(label);
                if (f != null && ! f.isDetached()) {
                    t.remove(f);
                    invalidate = true;
                }
            }
            if (invalidate)
                t.commitAllowingStateLoss();

            tabHost.clearAllTabs();
            pendingTabSpec = null;
        }
    }


    /**
     * The fetcher is only created for a transit stop. Otherwise it stays null, and
     * registerListeners and fetchArrivals skip it.
     */
    private void initArrivalsFetcher() {
        if (getTransitStop() != null)
            arrivalsFetcher = MyApplication.appConfig.getDataProvider().getNewTransitArrivalsWebFetcher();
    }

    private void startArrivalsUpdater() {
        // The speaker is reused if it exists; releaseArrivalsUpdater nulls it on pause, so each
        // resume normally builds a new one.
        if (arrivalsUpdater == null) {
            arrivalsUpdater = new TransitSpeaker(getActivity());
            arrivalsUpdater.setListener(this);
        }
        // Marked as fetching until onTabChanged or onTtsReady hands a board to the updater.
        fetching = true;
        arrivalsUpdater.start();
    }

    private void fetchArrivals() {
        if (arrivalsFetcher != null) {
            TransitStop stop = getTransitStop();
            if (stop != null) {
                if (Flags.enabled)
                    Log.i(LOG_TAG, "Fetching new arrivals for stop: " + stop.primaryCode);

                boolean forceNetwork = false;
                // With a speaker running and speech enabled, the fetch asks the fetcher to go to
                // the network.
                if (arrivalsUpdater != null && TransitSpeaker.isSpeechEnabled())
                    forceNetwork = true;
                arrivalsFetcher.getArrivalsForStop(stop, forceNetwork);
            }
        }
    }

    /**
     * Setting nextRefreshTime to 0 makes the delta negative, so updateRefreshCountdown fetches at
     * once. refreshRequested lets this through even when auto refresh is off.
     */
    private void forceRefresh() {
        nextRefreshTime = 0;
        refreshRequested = true;
        updateRefreshCountdown();
    }


    @Override
    public void onDestroyView() {
        if (tabHost != null) {
            tabHost.clearAllTabs();
            tabHost = null;
        }
        pendingTabSpec = null;

        interstitialAds = null;
        analyticsTracker = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        placePointListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;

        // interstitialAds is created in onCreateView, so it exists by the time the fragment can
        // pause.
        interstitialAds.destroy();

        // Drops any queued tick so no countdown message arrives while paused; the paused flag
        // guards against a tick already being handled.
        refreshHandler.removeCallbacksAndMessages(null);

        releaseArrivalsUpdater();

        unregisterListeners();

    }

    @Override
    public void onResume() {

        super.onResume();

        paused = false;

        // Listeners are registered before the speaker starts and the countdown resumes, so no
        // arrivals callback is missed.
        registerListeners();

        startArrivalsUpdater();

        if (shouldShowMigration())
            placePointListener.onFavouriteChanged(false);

        // Restarts ticking against the kept nextRefreshTime; if that time has already passed, this
        // fetches immediately.
        updateRefreshCountdown();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The fetcher lives from onStart to onStop, so it already exists when onResume registers
        // its listener.
        initArrivalsFetcher();
    }


    @Override
    public void onStop() {
        super.onStop();
        arrivalsFetcher = null;
    }


    @Override
    public void onTtsReady() {
        StopBoard stopBoard = getStopBoard(currentTabTag);

        // A board with accessibility data can go straight to the speaker; without one, fresh data
        // is fetched first.
        boolean showLoading = (stopBoard != null && stopBoard.hasAccessibilityData());

        // If no fetch is in progress and there is nothing to speak, a forced refresh is started;
        // with speech enabled, fetchArrivals then asks for network data.
        if (!fetching && !showLoading) {
            forceRefresh();
        } else {

            if (stopBoard != null)
                arrivalsUpdater.onBoardUpdated(stopBoard);

            fetching = false;
        }
    }

    /**
     * Tag of the selected tab, which is the board's header label. It is saved and restored, and
     * onArrivalsReceived uses it to reselect the same board after rebuilding the tabs.
     */
    private String currentTabTag = "";


    @Override
    public void onTabChanged(String tag) {

        // The tag is recorded even while tab changes are suppressed, so the latest selection is
        // never lost.
        currentTabTag = tag;

        if ( ! tabChangeActive)
            return;

        StopBoard stopBoard = getStopBoard(tag);
        if (stopBoard == null)
            return;

        showAttribution(stopBoard);

        // Tracking and adverts
        boolean haveStopBoardsWithRTI = stopBoard.hasRowsWithRTI();
        PlacePoint placePoint = getTransitStop();
        // The prompts receive the row count, whether any rows have RTI, whether RTI and non-RTI
        // rows are mixed, whether the stop is a favourite, and whether a group filter can be
        // chosen.
        analyticsTracker.showPrompts(getActivity(), stopBoard.numRows(), haveStopBoardsWithRTI, haveStopBoardsWithRTI && stopBoard.hasRowsWithoutRTI(), placePoint != null && PlaceFavorites.isFavourite(getActivity(), placePoint.primaryCode), stopBoard.canSelectGroupFilter());
        interstitialAds.refreshInterstitial(getActivity(), stopBoard.interstitialPermitted);

        fetching = false;

        arrivalsUpdater.onBoardUpdated(stopBoard);
    }

    /**
     * Boards are looked up in the data source by tag, so tab tags must equal the boards' header
     * labels.
     */
    private static StopBoard getStopBoard(String tag) {
        return MyApplication.appConfig.getDataSource().findStopBoard(tag);
    }

    private void markRefreshFailed(String reason) {
        lastRefreshFailed = true;
        lastFailReason = reason;
        hideProgress();
    }

    private void setRefreshInterval(int value) {
        // Worked example: a requested 10,000 ms becomes 15,000, while 60,000 is kept as it is.
        if (value < 15 * 1000)
            value = 15 * 1000;
        refreshInterval = value;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutResources.rti_transit_stop_fragment_layout, container, false);

        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            currentTabTag = savedInstanceState.getString("CurrenTabTag", "");
            nextRefreshTime = savedInstanceState.getLong("NEXT_REFRESH_TIME", 0);
            lastRefreshedTime = savedInstanceState.getLong("LAST_REFRESHED_TIME", 0);
            lastRefreshFailed = savedInstanceState.getBoolean("LAST_REFRESH_FAILED", false);
            stopBoardResponseId = savedInstanceState.getString("stopboard_response_id", "");
            lastFailReason = savedInstanceState.getString("LAST_FAIL_REASON", "");
        }

        // setupTabs runs after restoring, because loadStopBoardResponse needs the restored
        // stopBoardResponseId.
        setupTabs(v, savedInstanceState);

        setHasOptionsMenu(true);

        attributionTextView = (TextView) v.findViewById(ViewIds.attributionTextView);
        attributionTextView.setTypeface(AppFonts.getMediumTypeface());
        attributionImageView = (ImageView) v.findViewById(ViewIds.attributionImageView);

        refreshCountDownTextView = (TextView) v.findViewById(ViewIds.refreshCountDownTextView);
        refreshCountDownTextView.setTypeface(AppFonts.getMediumTypeface());

        if (shouldShowMigration()) {
            View view = v.findViewById(ViewIds.stopBoardMigrationView);
            view.setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(ViewIds.stopBoardMigrationTextView);
            textView.setTypeface(AppFonts.getMediumTypeface());
            final Button okButton = (Button) view.findViewById(ViewIds.okButton);
            okButton.setOnClickListener(new DismissClickListener(this, view));

            final Button button = (Button) view.findViewById(ViewIds.switchBackButton);
            button.setOnClickListener(new RelaunchClickListener(this));
        }

        noDataTextView = (TextView) v.findViewById(ViewIds.noDataTextView);
        noDataTextView.setTypeface(AppFonts.getMediumTypeface());

        // The handler runs on the main looper and keeps only a weak reference, so a queued tick
        // does not keep the fragment reachable.
        refreshHandler = new WeakFragmentHandler(this);

        interstitialAds = new InterstitialManager(refreshHandler);

        analyticsTracker = new AnalyticsTracker();

        progressBar = (ProgressBar) v.findViewById(ViewIds.progress);
        // The spinner is shown only for a transit stop with no stored response yet; hideProgress
        // removes it on the first result.
        if (getTransitStop() != null && (stopBoardResponseId == null || stopBoardResponseId.isEmpty()) && progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        return v;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CurrenTabTag", currentTabTag);
        outState.putLong("NEXT_REFRESH_TIME", nextRefreshTime);
        outState.putLong("LAST_REFRESHED_TIME", lastRefreshedTime);
        outState.putBoolean("LAST_REFRESH_FAILED", lastRefreshFailed);
        outState.putString("stopboard_response_id", stopBoardResponseId);
        outState.putString("LAST_FAIL_REASON", lastFailReason);
    }

    private void saveResponse(StopBoardResponse stopBoardResponse) {

        // Each response gets a fresh random id, so the saved key always points to the most
        // recently stored response.
        if (stopBoardResponse != null)
            stopBoardResponse.uniqueID = UUID.randomUUID().toString();

        stopBoardResponseId = (stopBoardResponse == null) ? "" : stopBoardResponse.uniqueID;

        MyApplication.appConfig.getDataSource().setStopBoardResponse(stopBoardResponse);
    }

    private boolean hasTabFor(String tag) {
        // An empty or null tag never matches, so addTab always adds a tab for a board with an
        // empty header label.
        if (TextUtils.isEmpty(tag))
            return false;

        TabWidget tw = tabHost.getTabWidget();
        for (int i = 0; i < tw.getTabCount(); i++) {
            View tb = tw.getChildTabViewAt(i);
            if (tag.equals(getTabLabel(tb)))
                return true;
        }
        return false;
    }


    /**
     * The image view is hidden first; an image load is only started when the board gives a URL.
     */
    private void showAttribution(StopBoard stopBoard) {
        if (stopBoard != null) {
            attributionTextView.setVisibility(View.VISIBLE);
            attributionTextView.setText(TextUtils.isEmpty(stopBoard.attributionLabel) ? "" : stopBoard.attributionLabel);
            attributionImageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(stopBoard.attributionImageURL)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(stopBoard.attributionImageURL, attributionImageView, new StopImageListener(this));
            }

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        TransitStop transitStop = getTransitStop();
        // The favourite, alert and speak items are only set up for a transit stop; the speak item
        // is visible only when accessibility is enabled.
        if (transitStop != null) {
            MenuItem stopAlert = menu.findItem(ViewIds.mnuStopAlert);
            MenuItem favourite = menu.findItem(ViewIds.mnuPlacePointInfoFavorite);
            MenuItem speak = menu.findItem(ViewIds.mnuSpeakArrivals);

            favourite.setVisible(true);
            favourite.setIcon(PlaceFavorites.isFavourite(getActivity(), transitStop.primaryCode) ? IdResources.ic_star_white_36dp : IdResources.ic_star_outline_white_36dp);

            stopAlert.setVisible(true);
            StopAlertActions.updateAlarmIcon(stopAlert, transitStop);

            speak.setVisible(TransitSpeaker.isAccessibilityEnabled());
            TransitSpeaker.updateMenuIcon(speak);
        }
    }


    private void setCountdownText(String text) {
        refreshCountDownTextView.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.mnuSpeakArrivals) {
            speakArrivals();
            return true;
        } else if (item.getItemId() == ViewIds.mnuStopAlert) {
            StopAlertActions.toggleStopAlert(getActivity(), getTransitStop());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When restoring with a stored response, one tab per board is rebuilt. Otherwise a placeholder
     * BlankFragment tab fills the area until the first response arrives.
     */
    private void setupTabs(View v, Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) v.findViewById(ViewIds.tabHost);
        tabHost.setup(getActivity(), getChildFragmentManager(), ViewIds.realtabcontent);

        StopBoardResponse stopBoardResponse = loadStopBoardResponse();
        if (savedInstanceState != null && stopBoardResponse != null) {
            for (StopBoard stb : stopBoardResponse.stopBoards)
                addTab(stb);
        } else {
            // If there is no stopboard response we use a dummy fragment so that we have something in
            // the tabs area.
            // This tab will get removed in resetTabsIfChanged()
            pendingTabSpec = tabHost.newTabSpec("####DUMMY####").setIndicator(createTabIndicator(getActivity(), null));
            tabHost.addTab(pendingTabSpec, BlankFragment.class, null);
        }

        tabsView = v.findViewById(android.R.id.tabs);

        // The tab strip stays visible only when restoring a response with at least two boards.
        if (savedInstanceState == null || stopBoardResponse == null || stopBoardResponse.stopBoards == null || stopBoardResponse.stopBoards.size() < 2)
            tabsView.setVisibility(View.GONE);


    }

    /**
     * Reads the text of the tab indicator's label. Returns null when there is no tab view or label
     * view, so callers must handle null.
     */
    private String getTabLabel(View tb) {
        if (tb != null) {
            TextView tv = (TextView) tb.findViewById(ViewIds.textView);
            if (tv != null)
                return tv.getText().toString();
        }
        return null;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The listener is held until onDetach and is used by getTransitStop and for the
            // migration callback.
            placePointListener = (PlacePointInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PlacePointInfoFragmentListener");
        }
    }

    private Drawable getTabIcon(StopBoard stopBoard) {

        // Without a board, -1 is passed as the colour.
        int useColor = (stopBoard == null) ? -1 : stopBoard.useColor;

        return TabBackgrounds.createTabBackground(getActivity(), useColor);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.rti_transit_stop_fragment_menu, menu);
    }


    /**
     * The label is the board's header label, or empty for the placeholder, which is why
     * removeAllTabs maps an empty label back to the dummy tag.
     */
    private View createTabIndicator(Context context, StopBoard stopBoard) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutResources.fat_tab_layout, null);
        TextView tv = (TextView) view.findViewById(ViewIds.textView);
        tv.setText((stopBoard == null) ? "" : stopBoard.headerLabel);
        tv.setBackgroundDrawable(getTabIcon(stopBoard));
        return view;
    }


    /**
     * Three cases. A failure before any success shows a retrying countdown plus the failure
     * reason. A failure after a success shows how long ago the last success was, as an abbreviated
     * relative span to now. Otherwise the normal refreshing countdown is shown.
     */
    private void showCountdown(long timeLeftInSecs) {
        if (lastRefreshFailed)
            if (0 == lastRefreshedTime) {
                setCountdownText(getString(StringResources.retrying_template, timeLeftInSecs));
                if (!TextUtils.isEmpty(lastFailReason)) {
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText(lastFailReason);
                }
            } else {
                String relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(lastRefreshedTime, TimeUtils.currentMillis(), 0L, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                setCountdownText(getString(StringResources.last_updated, relativeTimeSpanString));
            }
        else
            setCountdownText(getString(StringResources.refreshing_template, timeLeftInSecs));
    }


    /**
     * The tabs are kept only when there is no placeholder, the board count equals the tab count,
     * and every tab label is found in the response. For example, tabs A and B with boards A and C
     * are all removed and rebuilt.
     */
    private void resetTabsIfChanged(StopBoardResponse stopBoardResponse) {

        boolean removeTabs = true;

        if (pendingTabSpec == null && stopBoardResponse != null) {
            List<StopBoard> stopBoards = stopBoardResponse.stopBoards;
            TabWidget tabWidget = tabHost.getTabWidget();
            if (stopBoards.size() == tabWidget.getTabCount()) {
                removeTabs = false;
                for (int i = 0; i < tabWidget.getTabCount(); i++) {
                    String label = getTabLabel(tabWidget.getChildTabViewAt(i));
                    if (!stopBoardResponse.containsStopBoardWithHeaderLabel(label)) {
                        removeTabs = true;
                        break;
                    }
                }
            }
        }
        if (removeTabs)
            removeAllTabs();
    }


    /**
     * The header label is both the tab tag and the fragment's "stop_board_id" argument. For a
     * board whose tab already exists, only a visible fragment is reloaded, so boards sharing a
     * label share one tab.
     */
    private void addTab(StopBoard stopBoard) {
        String tag = stopBoard.headerLabel;
        if (!hasTabFor(tag)) {
            Bundle args = new Bundle();
            args.putString("stop_board_id", tag);
            tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(createTabIndicator(getActivity(), stopBoard)), StopBoardFragment.class, args);

        } else {
            StopBoardFragment fragment = (StopBoardFragment) getChildFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible())
                fragment.reloadStopBoard();
        }
    }

    /**
     * Replaced in onCreateView and nulled in onDestroyView, so it is only valid while the view
     * exists.
     */
    private AnalyticsTracker analyticsTracker = new AnalyticsTracker();

    @Override
    public void onArrivalsReceived(final ArrivalsWebFetcher fetcher, final StopBoardResponse stopBoardResponse) {
        if (Flags.enabled)
            Log.i(LOG_TAG, "Retrieved realtime info...!");

        // Clears any failure state and stamps lastRefreshedTime before anything else uses them.
        resetRefreshState();

        // Captured first because clearing and adding tabs fires onTabChanged, which overwrites
        // currentTabTag.
        String tabToRestoreTag = currentTabTag;


        // Stored before the tabs are rebuilt; getStopBoard reads boards from the same data source.
        saveResponse(stopBoardResponse);

        if (!stopBoardResponse.hasStopBoards()) {
            if (Flags.enabled)
                Log.w(LOG_TAG, "StopBoardResponse received without any StopBoards...!");
            noDataTextView.setVisibility(View.VISIBLE);
            noDataTextView.setText(TextUtils.isEmpty(stopBoardResponse.noDataLabel) ? getString(StringResources.nothing_expected) : stopBoardResponse.noDataLabel);
            tabHost.setVisibility(View.GONE);
            tabHost.clearAllTabs();
        } else {
            noDataTextView.setVisibility(View.GONE);
            tabHost.setVisibility(View.VISIBLE);

            resetTabsIfChanged(stopBoardResponse);
            // Suppresses onTabChanged side effects while tabs are added and reselected. It is then
            // re-enabled, and onTabChanged is called once for the final tab.
            tabChangeActive = false;

            for (StopBoard stb : stopBoardResponse.stopBoards)
                addTab(stb);

            if ( ! TextUtils.isEmpty(tabToRestoreTag))
                tabHost.setCurrentTabByTag(tabToRestoreTag);

            tabChangeActive = true;
            onTabChanged(tabHost.getCurrentTabTag());

            if (stopBoardResponse.stopBoards.size() < 2)
                tabsView.setVisibility(View.GONE);
            else
                tabsView.setVisibility(View.VISIBLE);
        }
        if (stopBoardResponse.enableAutoRefresh) {
            // The duration is in seconds; for example 20 becomes 20,000 ms, and 5 becomes 5,000,
            // which is raised to 15,000.
            setRefreshInterval(stopBoardResponse.getAutoRefreshDuration() * 1000);
            autoRefreshDisabled = false;
            scheduleNextRefresh();
        } else {
            // Blanks the countdown; with autoRefreshDisabled set, ticks stop until a forced
            // refresh.
            setCountdownText("");
            autoRefreshDisabled = true;
        }
        return;
    }


    @Override
    public void onArrivalsFailed(final ArrivalsWebFetcher fetcher, String msg) {
        if (Flags.enabled)
            Log.e(LOG_TAG, "Failed to retrieve realtime info: " + msg);

        markRefreshFailed(msg);
        // The retry comes after the normal interval; showCountdown shows the retry or last-updated
        // text meanwhile.
        scheduleNextRefresh();
    }

    @Override
    public void onTtsFailed() {
    }


    /**
     * Drives the countdown on the main thread. The weak reference means a message still queued
     * after the fragment is gone is simply dropped.
     */
    static class WeakFragmentHandler extends Handler {
        private final WeakReference<TransitStopFragment> fragmentRef;

        WeakFragmentHandler(TransitStopFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<TransitStopFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (REFRESH_MESSAGE_WHAT == msg.what) {
                TransitStopFragment fragment = this.fragmentRef.get();
                if (fragment != null)
                    fragment.updateRefreshCountdown();
            } else {
                super.handleMessage(msg);
            }
        }
    }

}
