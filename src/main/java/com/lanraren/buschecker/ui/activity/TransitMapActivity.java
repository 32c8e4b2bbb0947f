/*
 * Drives the main map screen: a Google map with a list panel beside it or swapped with it, showing
 * either the stops near the map view or one route or journey. Each of the two modes is an inner
 * MapDisplay held in sources. onSourceChanged makes one of them activeSource, and the activity
 * then forwards camera moves, location fixes, marker taps and cursor loads to it. Fused-location
 * fixes go into LocationTracker, which calls back into onLocationChanged(LocationTracker) under
 * stateLock. The activity also owns the search fragments, drawer, ad fragment, menu action
 * providers and dialogs, and registers its listeners in onResume and drops them in onPause.
 */
package com.lanraren.buschecker.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cocoahero.android.geojson.FeatureCollection;
import com.lanraren.advertising.data.FATAdBundle;
import com.lanraren.advertising.data.FATAdDefinition;
import com.lanraren.advertising.data.FATAdRequestUserInfo;
import com.lanraren.advertising.data.FATInternalAdDefinition;
import com.lanraren.advertising.house.FATHouseAdDefinition;
import com.lanraren.buschecker.BCAppWidgetProvider;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.ads.AdBundles;
import com.lanraren.buschecker.billing.BusCheckerProductPurchaseActivity;
import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.ProjectedLatLng;
import com.lanraren.buschecker.datamodel.v2.SystemAlert;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;
import com.lanraren.buschecker.datamodel.v2.journeytracking.JourneyTracker;
import com.lanraren.buschecker.datamodel.v2.journeytracking.JourneyTrackerListener;
import com.lanraren.buschecker.helpers.AppRater;
import com.lanraren.buschecker.helpers.GeoUriParser;
import com.lanraren.buschecker.helpers.MapCameraStore;
import com.lanraren.buschecker.helpers.MapOptionsFactory;
import com.lanraren.buschecker.helpers.SpanTagHandler;
import com.lanraren.buschecker.helpers.SystemAlertFilter;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.buschecker.helpers.UpgradeManager;
import com.lanraren.buschecker.map.CameraListener;
import com.lanraren.buschecker.map.CameraTracker;
import com.lanraren.buschecker.map.CircleOverlays;
import com.lanraren.buschecker.map.CompassLocationDot;
import com.lanraren.buschecker.map.CursorMarkers;
import com.lanraren.buschecker.map.MapMarkers;
import com.lanraren.buschecker.map.PlacePointMarkers;
import com.lanraren.buschecker.map.PolylineOverlays;
import com.lanraren.buschecker.map.SnappedLocationMarker;
import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;
import com.lanraren.buschecker.providers.UpgradeInfoFetcher;
import com.lanraren.buschecker.providers.fat.FATSystemAlertsWebFetcher;
import com.lanraren.buschecker.providers.fat.FATSystemAlertsWebFetcherListener;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.lanraren.buschecker.service.TransitStopsWebFetcherService;
import com.lanraren.buschecker.stopboard.JourneyPlanner;
import com.lanraren.buschecker.stopboard.RouteFinder;
import com.lanraren.buschecker.stopboard.RouteListener;
import com.lanraren.buschecker.stopboard.SourceListener;
import com.lanraren.buschecker.stopboard.SourceType;
import com.lanraren.buschecker.stopboard.StopController;
import com.lanraren.buschecker.ui.actionprovider.PlanJourneyActionProvider;
import com.lanraren.buschecker.ui.actionprovider.TrackJourneyActionProvider;
import com.lanraren.buschecker.ui.adapter.PlacePointCursorAdapter;
import com.lanraren.buschecker.ui.adapter.VehicleTypeCheckAdapter;
import com.lanraren.buschecker.ui.adapter.expandable.JourneyAdapter;
import com.lanraren.buschecker.ui.fragment.SearchHistoryFragment;
import com.lanraren.buschecker.ui.fragment.SearchResultsFragment;
import com.lanraren.buschecker.ui.fragment.SliderFragment;
import com.lanraren.buschecker.ui.fragment.TransitJourneySliderListener;
import com.lanraren.buschecker.ui.fragment.VisibleVehicleTypesFilterFragment;
import com.lanraren.buschecker.userdata.Balloons;
import com.lanraren.buschecker.userdata.GeofenceListener;
import com.lanraren.buschecker.userdata.GeofenceManager;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.lanraren.buschecker.userdata.LocationTrackerListener;
import com.lanraren.mapping.GeoJsonUtils;
import com.lanraren.mapping.StopAlert;
import com.lanraren.ui.GoogleApiActivity;
import com.lanraren.ui.ImageBlur;
import com.lanraren.ui.UnifiedSearchHelper;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.software.shell.fab.ActionButton;

import advertising.fragment.AdDisplayListener;
import advertising.fragment.AdFragment;
import billing.BillingManager;
import billing.PurchaseListener;
import lib.core.common.billing.purchase.PurchaseExtras;
import app.json.ClassMetaAdapter;
import app.device.AppUtils;
import app.device.DeviceCapabilities;
import app.device.Flags;
import app.core.res.DimensionResources;
import app.res.IdResources;
import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.MessageSeverityResources;
import app.res.RawResources;
import app.res.StringResources;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransitMapActivity extends GoogleApiActivity
        implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback,
        com.google.android.gms.maps.OnMapReadyCallback, LocationTrackerListener,
        FATSystemAlertsWebFetcherListener, com.google.android.gms.location.LocationListener, CameraListener, GeofenceListener, AdDisplayListener, PurchaseListener, TransitJourneySliderListener, SourceListener,
        VehicleTypeCheckAdapter.SelectionListener, NavigationView.OnNavigationItemSelectedListener {
    static final String TAG = TransitMapActivity.class.getSimpleName();

    /**
     * A zero-sized region at the origin. canQueryStops compares visibleBounds against it, so a map
     * that has not yet reported a real visible region is treated as having no area to query.
     */
    private static final LatLngBounds EMPTY_BOUNDS = new LatLngBounds(new LatLng(0.0, 0.0), new LatLng(0.0, 0.0));
    /**
     * Static, so it is shared by every instance of this activity. handleRouteIntent passes it to
     * the route loaders as the stop to load the route at. onCreate, changeRouteDirection and
     * handleStopIntent reset it to null.
     */
    public static TransitStop pendingRouteStop = null;

    /**
     * Static; holds the stop id of the last departure that handleStopIntent loaded a route for.
     */
    public static String lastStopId = null;
    public static TransitStop selectedStop;
    /**
     * Indexes into sources. The near-stops display lives at 0 and the route display at 1;
     * getNearLocationSource and getRouteSource cast the slot to the matching type.
     */
    private static int NEAR_LOCATION_INDEX = 0;
    private static int ROUTE_INDEX = 1;
    /**
     * Guards trackingLocation, noFixYet and userCentred while startLocationTracking changes them
     * and onLocationChanged(LocationTracker) reads them.
     */
    final Object stateLock = new Object();
    CameraTracker mapLayers;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FrameLayout mapContainer;
    FrameLayout listContainer;
    ViewGroup listEmptyHint;
    TextView listEmptyLabel;
    View separatorLine;
    ViewGroup mapViewContainer;
    LinearLayout adviceContainer;
    LinearLayout zoomAdvice;
    AdFragment adFragment = null;
    RadioGroup viewToggleGroup = null;
    RadioButton mapRadioButton = null;
    RadioButton listRadioButton = null;
    View locateMeContainer = null;
    ActionButton locateMeButton = null;
    Drawable myLocationIcon = null;
    LinearLayout bottomView;
    SliderFragment explorerFragment = null;
    boolean listenersRegistered = false;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    boolean paused;
    ProgressBar spinner;
    private ListView listView;
    String searchQuery;
    boolean trackingLocation;
    boolean destroyed;
    /**
     * Volatile because it is written from the startup and restore paths and read in
     * onApiConnected. When set, the next API connection starts location tracking without asking
     * for permission, then clears the flag.
     */
    private volatile boolean needsTrackingStart;
    int minSearchChars;
    MapDisplay activeSource;
    private JourneyLeg lastLeg;
    private TransitStopScheduledCall lastScheduledCall;
    CameraPosition preRouteCamera = null;
    /**
     * When true, RouteDisplay.getTilt and getZoom return -1, and moveCameraWithCallback reads -1
     * as "keep the current value". expandExplorer, collapseExplorer and zoomToJourney reset it to
     * false.
     */
    Boolean suppressZoom = false;

    /**
     * True between starting tracking without a centred camera and the next LocationTracker
     * callback. That callback clears it.
     */
    boolean noFixYet = false;
    /**
     * Set by restoreMapState just before switchToMap, so that the switch adds a one-off global
     * layout listener on the map container.
     */
    private boolean pendingMapLayout;
    boolean locationUpdatesRequested = false;
    /**
     * Records that the camera reached the user's fix during this tracking session.
     * updateUserCentredState ends tracking only after this has been true and the camera then
     * leaves the fix.
     */
    boolean userCentred;
    ViewGroup mapAndControlsContainer;
    PlanJourneyActionProvider planJourneyProvider = null;
    TrackJourneyActionProvider trackJourneyProvider = null;
    private MenuItem planJourneyMenuItem;
    private MenuItem trackJourneyMenuItem;
    VehicleTypeCheckAdapter mapAdapter = null;
    private SupportMapFragment mapFragment;
    private com.google.android.gms.maps.GoogleMap googleMap;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private SearchHistoryFragment searchHistoryFragment;
    SearchResultsFragment searchResultsFragment;
    Menu optionsMenu = null;
    /**
     * Which action waits on the location permission request: 0 none, 1 location tracking, 2
     * journey tracking. onRequestPermissionsResult reads it.
     */
    private int pendingPermissionAction = 0;
    /**
     * Set in onResume to replay a search after recreation. onCreateOptionsMenu posts it 10 ms
     * later, because it needs the search menu views built there.
     */
    private Runnable pendingResumeAction;
    /**
     * Set by handleDeepLink for a query link. It takes precedence over pendingResumeAction in
     * onCreateOptionsMenu, which then drops both.
     */
    private Runnable pendingOptionsMenuAction;
    /**
     * Set from the drawer's search item; setupSearchMenu consumes it by expanding the search view
     * and opening history.
     */
    private boolean openSearchOnMenu = false;
    SearchState searchState = SearchState.NO_SEARCH;
    /**
     * Always two entries, filled in onCreate and set to null in onDestroy after
     * unregisterListeners has used them.
     */
    private MapDisplay[] sources = new MapDisplay[2];
    /**
     * A cached snapshot of the screen. takeMapSnapshot reuses it instead of capturing again, and
     * clearSearchBackground recycles it and drops the reference.
     */
    Bitmap searchBackgroundBitmap;
    DisplayType displayType;
    ViewMode currentView;
    LinearLayout areaAdvice;
    /**
     * The two advice flags feed updateAdviceViews; the zoom advice wins when both are set.
     */
    boolean areaAdviceVisible = false;
    boolean zoomAdviceVisible = false;
    TextView areaLabel;

    /**
     * The default comes from a string resource run through Boolean.valueOf, so any text other than
     * "true" in any letter case gives false.
     */
    private boolean shouldTrackOnStartup() {
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        return prefs.getBoolean("track_user_location_on_startup", Boolean.valueOf(getString(StringResources.prodOptions_showLocationOnStartDefault)));
    }

    /**
     * The planner that keeps the last directions response. onPrepareOptionsMenu reads its journey
     * count for the badge, and openDirections checks whether a response exists.
     */
    final JourneyPlanner getJourneyStore() {
        return MyApplication.appConfig.getDataSource().getJourneyPlanner();
    }

    final boolean use3dForRoutes() {
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        return prefs.getBoolean("use_3d_for_route_display", false);
    }

    private PlacePointMarkers getNearStopsDisplay() {
        return MyApplication.appConfig.getMapManagement().getPlacePointMarkers();
    }

    private void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }

    /**
     * popBackStack is asynchronous and pops whatever entry is on top. Clearing the field makes the
     * next searchFor build a fresh results fragment.
     */
    final void closeSearchResults() {
        getSupportFragmentManager().popBackStack();
        searchResultsFragment = null;
    }

    /**
     * Restores pan mode for the soft keyboard once the search panel is gone.
     */
    final void hideSearchContainer() {
        View searchContainer = findViewById(ViewIds.search_results_container);
        searchContainer.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Returns true only when a fragment tagged "search_history_tag" was found and its removal was
     * committed. The field is cleared either way, so openSearchHistory builds a new one next time.
     */
    final boolean removeSearchHistory() {
        boolean ret = false;
        Fragment historyFragment = getSupportFragmentManager().findFragmentByTag("search_history_tag");
        if (historyFragment != null) {
            ret = true;
            androidx.fragment.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.remove(historyFragment);
            trans.commit();
        }

        searchHistoryFragment = null;
        return ret;
    }

    /**
     * Acts only when the spinner is showing, so a hidden spinner does not overwrite whatever
     * empty-list hint is set.
     */
    final void hideSpinner() {
        if (spinner.getVisibility() == View.VISIBLE) {
            spinner.setVisibility(View.GONE);
            listEmptyLabel.setText(getString(StringResources.main_list_hint));
        }
    }

    /**
     * Goes through runOnUiThread so it works from any thread, such as route-finder callbacks and
     * showError.
     */
    private void restoreListStateAsync() {
        runOnUiThread(new TransitMapHideSpinnerRunnable(this));
    }

    private boolean needsTrackingStartFlag() {
        return needsTrackingStart;
    }

    private void hideZoomAdvice() {
        zoomAdviceVisible = false;
        updateAdviceViews();
    }

    /**
     * Must run after setContentView, since every lookup is by id in the inflated layout. The ad
     * fragment is set up here because it needs the layout container for its replace transaction.
     */
    private void bindViews() {
        mapContainer = findViewById(ViewIds.mapContainer);
        listContainer = findViewById(ViewIds.listContainer);
        separatorLine = findViewById(ViewIds.separatorLine);
        mapViewContainer = findViewById(ViewIds.mapViewContainer);
        mapAndControlsContainer = findViewById(ViewIds.mapAndControlsViewContainer);
        adviceContainer = findViewById(ViewIds.AdviceViewContainer);
        spinner = findViewById(ViewIds.mapActivitySpinBar);
        zoomAdvice = findViewById(ViewIds.ZoomAdviceView);
        areaAdvice = findViewById(ViewIds.AreaAdviceView);
        areaLabel = findViewById(ViewIds.lblArea);
        listEmptyHint = findViewById(ViewIds.listViewEmptyHint);
        bottomView = findViewById(ViewIds.mapactivity_bottomview);
        listEmptyLabel = findViewById(ViewIds.lblListViewEmptyHint);
        listRadioButton = findViewById(ViewIds.mapactivity_list_radiobutton);
        mapRadioButton = findViewById(ViewIds.mapactivity_map_radiobutton);
        viewToggleGroup = findViewById(ViewIds.mapactivity_maplist_radiogroup);
        locateMeContainer = findViewById(ViewIds.mapactivity_locateme_and_spinner_container);
        locateMeButton = findViewById(ViewIds.map_action_button_locate_me);

        setupAdFragment();

        areaLabel.setText(String.format(getString(StringResources.area_not_covered_template), getString(StringResources.long_app_name)));
        locateMeButton.setOnClickListener(new MapButtonClickListener(this));
        // mutate() gives this drawable its own state, so the colour filter below does not tint
        // other users of the same icon resource.
        myLocationIcon = getResources().getDrawable(IdResources.ic_my_location_grey600_24dp).getConstantState().newDrawable().mutate();
        myLocationIcon.setColorFilter(getResources().getColor(MessageSeverityResources.theme_primary_color), PorterDuff.Mode.SRC_IN);
        spinner.getIndeterminateDrawable().setColorFilter(getResources().getColor(MessageSeverityResources.theme_primary_color), PorterDuff.Mode.SRC_IN);
        viewToggleGroup.setOnCheckedChangeListener(new TransitMapViewModeListener(this));
    }

    /**
     * Returns true only while the end-side drawer is in the unlocked mode.
     */
    final boolean isEndDrawerIdle() {
        return drawerLayout.getDrawerLockMode(Gravity.END) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    private boolean isListMode() {
        return ViewMode.List == currentView;
    }

    private boolean isMapMode() {
        return ViewMode.Map == currentView;
    }

    /**
     * The null check covers calls made before setupDrawer or after onDestroy has cleared
     * drawerLayout. The hamburger indicator is turned off together with the lock.
     */
    final void lockDrawer() {
        if (null != drawerLayout) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    private void logRouteMapTap() {
        FirebaseAnalytics.getInstance(this).logEvent("route_map_tap", null);
    }

    /**
     * Returns from a route or journey to the near-stops view. In list mode it sets
     * pendingMapLayout and switches to the map, so the pre-route camera is not animated on this
     * path. Otherwise it animates the camera back to it. The current camera zoom and target are
     * then copied into the near source and LocationTracker, so the stop query matches what is on
     * screen.
     */
    final void restoreMapState() {
        if (isListMode()) {
            pendingMapLayout = true;
            switchToMap();
        } else {
            restorePreRouteCamera();
        }

        CameraPosition camera = googleMap.getCameraPosition();
        if (null != camera) {
            getNearLocationSource().setZoom(camera.zoom);
            LocationTracker.getInstance().setMapLocation(camera.target);
        }

        // getProjection fails while the map is not laid out. On failure the bounds become null,
        // and canQueryStops then refuses to query.
        try {
            getNearLocationSource().setVisibleBounds(googleMap.getProjection().getVisibleRegion().latLngBounds);
        } catch (Exception ex) {
            if (Flags.enabled) {
                Log.w(TAG, "failed to set visible region - map laid out yet?");
            }

            getNearLocationSource().setVisibleBounds((LatLngBounds) null);
        }

        // The route is cancelled and its overlays removed before the source changes. The activity
        // listens for that change in onSourceChanged.
        getRouteSource().cancelRoute();
        getRouteSource().clearOverlays();
        getDataSource().clearJourney();
        getDataSource().setSource(SourceType.NearLocationSource);
    }

    /**
     * Handles only a non-empty action. "LaunchFromInitActivity" applies the startup preference and
     * "LaunchFromStopAlertNotification" clears the notified geofences.
     */
    private void handleLaunchIntent() {
        if (getIntent() == null) {
            return;
        }

        String action = getIntent().getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("LaunchFromInitActivity")) {
            if (Flags.enabled) {
                Log.i(TAG, "App just launched - presenting user defined startup experience");
            }

            presentStartupScreen();
        } else if (action.equals("LaunchFromStopAlertNotification")) {
            handleStopAlertIntent(getIntent());
        }
    }

    /**
     * The startup_screen preference works like this: "0" opens the map and "1" opens the list,
     * both only in tabbed mode. "2" opens favourites whatever the display type is. Location
     * tracking is queued for the next API connection only when no upgrade info is due; otherwise
     * the upgrade fetcher runs instead.
     */
    private void presentStartupScreen() {
        if (Flags.enabled) {
            Log.d(TAG, "ENTERED presentUserDefinedStartupExperience");
        }

        // Present user preferred main screen.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String startupScreen = prefs.getString("startup_screen", "0");

        if (displayType == DisplayType.TabbedMapOrList) {
            if (Flags.enabled) {
                Log.d(TAG, "currentDisplayType == TabbedMapOrList");
            }
            if (startupScreen.equals("0")) {
                if (Flags.enabled) {
                    Log.d(TAG, "switchToMap");
                }
                switchToMap();
            } else if (startupScreen.equals("1")) {
                if (Flags.enabled) {
                    Log.d(TAG, "switchToList");
                }
                switchToList();
            }
        }

        if (startupScreen.equals("2")) {
            openFavorites();
        }

        if (!UpgradeManager.shouldShowUpgradeInfo()) {
            setTrackingStartPending(shouldTrackOnStartup());
        } else {
            new UpgradeInfoFetcher(this).start(new UpgradeInfoHandler(this));
        }
    }

    private void refreshOnUiThread() {
        this.runOnUiThread(new TransitMapRefreshOverlaysRunnable(this));
    }

    /**
     * Circles are cleared even when there is no map yet. One accuracy circle is then drawn per
     * stored geofence.
     */
    final void refreshMapOverlays() {
        getMapOverlays().clearCircles();

        if (googleMap == null) {
            return;
        }

        for (StopAlert fence : GeofenceManager.getInstance().getGeofences()) {
            getMapOverlays().addAccuracyCircle(fence, googleMap);
        }
    }

    /**
     * The flag makes this idempotent across onResume calls. The route display joins the journey
     * tracker only while that tracker is running; toggleTracking adds it when a tracker is
     * created.
     */
    private void registerListeners() {
        if (listenersRegistered) {
            return;
        }

        mapLayers.addListener(this);
        for (MapDisplay s : sources) {
            s.register();
        }
        LocationTracker.getInstance().addListener(this);

        GeofenceManager.getInstance().addListener(this);

        BillingManager.getInstance(this, MyApplication.appConfig.getBillingKey()).addListener(this);

        JourneyTracker tracker = getJourneyTracker();
        if (tracker != null && tracker.isTracking) {
            tracker.addListener(getRouteSource());
        }

        listenersRegistered = true;
    }

    /**
     * commitAllowingStateLoss lets this run after onSaveInstanceState, which a plain commit
     * rejects with an exception. That happens in onDestroy and after a purchase.
     */
    private void removeAdFragment() {
        if (adFragment == null) {
            return;
        }

        androidx.fragment.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.remove(adFragment);
        trans.commitAllowingStateLoss();
        adFragment = null;
    }

    /**
     * Ads are re-checked on every resume, so a purchase made elsewhere removes the banner when the
     * user returns.
     */
    private void removeAdIfNotNeeded() {
        if (!MyApplication.appConfig.getShouldShowAdverts()) {
            removeAdFragment();
        }
    }

    /**
     * Hides the blurred search backdrop and frees its bitmap. takeMapSnapshot will capture a new
     * one after this.
     */
    final void clearSearchBackground() {
        ImageView ip = findViewById(ViewIds.search_background);
        ip.setVisibility(View.GONE);
        if (null != searchBackgroundBitmap) {
            searchBackgroundBitmap.recycle();
            searchBackgroundBitmap = null;
        }
    }

    /**
     * Removes the navigation view's elevation on API levels that support it. The drawer toggle is
     * built last and becomes the drawer listener, so onPostCreate's syncState and
     * onConfigurationChanged can reach it.
     */
    private void setupDrawer() {
        drawerLayout = findViewById(ViewIds.drawer_layout);
        navigationView = findViewById(ViewIds.navigation_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                navigationView.setElevation(0.0F);
            }
        }

        updateTourMenuItem();
        updatePremiumMenuItem();

        drawerToggle = new TransitMapDrawerToggle(this, this, drawerLayout, StringResources.drawer_open, StringResources.drawer_close);
        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * True only when no user_email is stored and the user has not chosen never to be reminded. It
     * controls the tour item in the drawer.
     */
    private boolean shouldShowOnboarding() {
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        String userEmail = prefs.getString("user_email", null);
        return null == userEmail && !prefs.getBoolean("never_show_onboarding_reminder", false);
    }

    private void openAgencyList() {
        Intent intent = new Intent(this, MyApplication.appConfig.getAgencyActivityClass());
        startActivity(intent);
    }

    /**
     * After recreation the fragment manager may already hold the ad fragment under "ad_frag_tag",
     * so that one is reused. A new fragment is created only when adverts should show; otherwise
     * the committed transaction is empty.
     */
    private void setupAdFragment() {
        if (adFragment != null) {
            return;
        }

        adFragment = (AdFragment) getSupportFragmentManager().findFragmentByTag("ad_frag_tag");
        if (adFragment == null) {
            androidx.fragment.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            if (MyApplication.appConfig.getShouldShowAdverts()) {
                adFragment = createAdFragment();
                trans.replace(ViewIds.adDisplayFragment_Maps, adFragment, "ad_frag_tag");
            }
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * The checkbox, OK and skip handlers live in listener classes that hold this activity. The
     * body text inserts the app name into the reminder template.
     */
    private void showRegistrationReminder() {
        View checkBoxView = View.inflate(this, LayoutResources.dialog_registration_reminder, null);
        TextView bodyTextView = checkBoxView.findViewById(ViewIds.reminder_body);
        bodyTextView.setText(getResources().getString(StringResources.reg_reminder_dialog_body, getResources().getString(StringResources.app_name)));

        CheckBox checkBox = checkBoxView.findViewById(ViewIds.checkbox);
        checkBox.setOnCheckedChangeListener(new TransitMapRemindCheckListener(this));

        new AlertDialog.Builder(this).setView(checkBoxView).setPositiveButton(StringResources.reg_reminder_dialog_ok, new TransitMapReminderConfirmListener(this)).setNegativeButton(StringResources.onboarding_skip_button, new TransitMapReminderDismissListener(this))
                .create().show();
    }

    /**
     * Dialog id 0 is built once by onCreateDialog, and onPrepareDialog refreshes its list on each
     * showing.
     */
    private void showRouteDirectionDialog() {
        showDialog(0);
    }

    /**
     * The drawer is locked while search is open; resetSearch paths close the search. Replace is
     * used on first show and a plain show afterwards, and searchState becomes HISTORY so onResume
     * can restore it.
     */
    final void openSearchHistory() {
        FirebaseAnalytics.getInstance(this).logEvent("search_open", null);

        lockDrawer();

        if (null == searchHistoryFragment) {
            searchHistoryFragment = new SearchHistoryFragment();
        }

        androidx.fragment.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (!searchHistoryFragment.isAdded()) {
            trans.replace(ViewIds.search_results_container, searchHistoryFragment, "search_history_tag");
        } else {
            trans.show(searchHistoryFragment);
        }

        trans.commitAllowingStateLoss();
        findViewById(ViewIds.search_results_container).setVisibility(View.VISIBLE);
        searchState = SearchState.HISTORY;
    }

    private void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringResources.gps_enable)
                .setCancelable(false)
                .setPositiveButton(StringResources.yes, new TransitMapLocationSettingsListener(this))
                .setNegativeButton(StringResources.no, new TransitMapDismissListener(this));
        builder.create().show();
    }

    final void showSpinner() {
        spinner.setVisibility(View.VISIBLE);
        listEmptyLabel.setText(getString(StringResources.please_wait));
    }

    private CameraPosition getCameraPosition() {
        return googleMap != null ? googleMap.getCameraPosition() : null;
    }

    private void refreshRouteOnUiThread() {
        runOnUiThread(new TransitMapShowSpinnerRunnable(this));
    }

    /**
     * Picks how to change direction from the number of choices: with 1 choice a toast explains
     * there is only one; with exactly 2 the route is reversed in place; with 3 or more a chooser
     * dialog opens. Leaving the current stop is forgotten in the 2 and 3+ cases.
     */
    private void changeRouteDirection() {
        int directionCount = getRouteSource().getRouteChoices().length;

        // Bail for single routes
        if (directionCount < 2) {
            Toast.makeText(this, getText(StringResources.error_route_one_leg), Toast.LENGTH_LONG).show();
            return;
        }

        // Forget pending route stops
        pendingRouteStop = null;

        if (directionCount == 2) {
            getRouteSource().reverseDirection();
            return;
        }

        showRouteDirectionDialog();
    }

    private void showVehicleFilter() {
        VisibleVehicleTypesFilterFragment dialog = new VisibleVehicleTypesFilterFragment();
        dialog.show(getSupportFragmentManager(), "vehicle_filter_tag");
    }

    /**
     * In split mode the toggle is hidden and the panels share the space 70/30 with a separator
     * line. In tabbed mode the weights are left to switchToMap and switchToList.
     */
    final void applyDisplayType() {
        switch (displayType) {
            case MapAndList: {
                viewToggleGroup.setVisibility(View.GONE);
                float mapWeight = 0.7f;
                float listWeight = 0.3f;
                setPanelWeights(mapWeight, listWeight);
                separatorLine.setVisibility(View.VISIBLE);
            }
            break;
            case TabbedMapOrList: {
                viewToggleGroup.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    final void startTour() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.putExtra("launched_from_menu", true);
        FirebaseAnalytics.getInstance(this).logEvent("tutorial_begin", null);
        startActivity(intent);
    }

    /**
     * Also stores the new fragment in adFragment, so the caller's replace and later removals refer
     * to the same instance.
     */
    private AdFragment createAdFragment() {
        adFragment = new AdFragment();
        adFragment.setArguments(buildAdBundle());
        return adFragment;
    }

    private void showZoomAdvice() {
        zoomAdviceVisible = true;
        updateAdviceViews();
    }

    /**
     * mapLayers must exist before the displays' onCreate runs, because their onDeactivate detaches
     * it. The map fragment is retained and found again by the "map" tag. Only when a new one is
     * created is the shared map management released, so its holders start empty for the new map.
     */
    private void initMap() {
        mapLayers = new CameraTracker();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("map");
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance(MapOptionsFactory.createMapOptions());
            mapFragment.setRetainInstance(true);

            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.mapViewContainer, mapFragment, "map");
            transaction.commit();

            MyApplication.appConfig.getMapManagement().releaseAll();
        }

        // Async - sets 'googleMap' once the map is ready
        mapFragment.getMapAsync((com.google.android.gms.maps.OnMapReadyCallback) this);
    }

    /**
     * Updates are requested at most once per request cycle. The request needs a connected client
     * and location permission; otherwise nothing is requested and onApiConnected tries again
     * later. Updates come every 10 s, at most every 5 s, and only after moving 5 m. The location
     * dot is started in every case.
     */
    private void startLocationUpdates() {
        if (!locationUpdatesRequested) {
            com.google.android.gms.common.api.GoogleApiClient client = googleApiClient;
            if (client != null && client.isConnected() && DeviceCapabilities.hasLocationPermission(this)) {
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(10000L);
                locationRequest.setFastestInterval(5000L);
                locationRequest.setPriority(100);
                locationRequest.setSmallestDisplacement(5.0F);
                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                locationUpdatesRequested = true;
            }
        }

        getMapMarkers().startDisplayingLocationDot(googleMap);
    }

    /**
     * The slider fragment is found by tag after recreation or added once. The first-route balloon
     * shows only while the map tab is current.
     */
    private void showExplorerFragment() {
        bottomView.setVisibility(View.VISIBLE);
        explorerFragment = (SliderFragment) getSupportFragmentManager().findFragmentByTag("ExplorerFragmentTag");
        if (explorerFragment == null) {
            explorerFragment = SliderFragment.newInstance(use3dForRoutes());
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.mapactivity_bottomview, explorerFragment, "ExplorerFragmentTag");
            transaction.commit();
        }

        if (currentView == ViewMode.Map) {
            Balloons.getInstance().showIfFirst(this, Balloons.BalloonType.FirstBusRoute);
        }
    }

    /**
     * Removal is skipped without permission, but the flag is still cleared so the next
     * startLocationUpdates asks again.
     */
    private void stopLocationUpdates() {
        if (locationUpdatesRequested) {
            if (DeviceCapabilities.hasLocationPermission(this)) {
                com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }

            locationUpdatesRequested = false;
        }

        getMapMarkers().stopDisplayingLocationDot();
    }

    /**
     * The default "1" selects tabbed map-or-list; any other stored value selects the split
     * map-and-list layout.
     */
    private DisplayType readDisplayType() {
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        String modeString = prefs.getString("main_screen_display_mode", "1");
        return modeString.equals("1") ? DisplayType.TabbedMapOrList : DisplayType.MapAndList;
    }

    /**
     * Ends the follow-me mode. The locate button and the active display are updated through
     * updateLocationUi.
     */
    private void stopTracking() {
        if (!trackingLocation) {
            return;
        }
        trackingLocation = false;
        updateLocationUi();
    }

    /**
     * The remove is wrapped in a try because committing can throw once the activity state is
     * saved. The reference is dropped even when it throws.
     */
    private void removeExplorerFragment() {
        if (explorerFragment != null) {
            try {
                androidx.fragment.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.remove(explorerFragment);
                trans.commit();
            } catch (Exception ex) {
                if (Flags.enabled) {
                    Log.w(TAG, "Error removing route slider fragment");
                }
            }

            explorerFragment = null;
        }
    }

    /**
     * A no-op in split mode or when already on the map. When restoreMapState asked for it, a
     * one-off layout listener is attached so the map can be repositioned after the container gets
     * its new size.
     */
    final void switchToMap() {
        if (DisplayType.MapAndList == displayType || isMapMode()) {
            return;
        }

        currentView = ViewMode.Map;

        setPanelWeights(1.0F, 0.0F);
        mapRadioButton.setChecked(true);

        if (pendingMapLayout) {
            pendingMapLayout = false;

            View mapContainerView = mapContainer;
            if (null != mapContainerView) {
                mapContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new TransitMapLayoutListener(this, mapContainerView));
            }
        }
    }

    /**
     * Used when 3D route display is off: the camera goes flat and the slider's tilt control is
     * disabled.
     */
    private void collapseExplorer() {
        suppressZoom = false;
        setMapTilt(0.0F);
        if (explorerFragment != null) {
            explorerFragment.setTiltEnabled(false);
        }
    }

    /**
     * Flips the stored preference, reapplies it to the map and toasts the new state.
     */
    private void toggle3dMode() {
        boolean newMode = !use3dForRoutes();
        set3dForRoutes(newMode);

        refreshRouteDisplay();

        Toast.makeText(this, newMode ? StringResources.mnu3D : StringResources.clear_3D, Toast.LENGTH_LONG).show();
    }

    private void updateLocateButton() {
        if (!trackingLocation) {
            locateMeButton.setImageResource(IdResources.ic_my_location_grey600_24dp);
        } else {
            locateMeButton.setImageDrawable(myLocationIcon);
        }
    }

    /**
     * Runs after every pan or zoom while tracking. The first time the camera lands on the fix,
     * userCentred is set. A later move away from the fix, for example when the user drags the map,
     * ends tracking. A move before the first centring does not.
     */
    private void updateUserCentredState() {
        if (!trackingLocation) {
            return;
        }

        if (isCentredOnUser()) {
            if (!userCentred) {
                userCentred = true;
            }
        } else if (userCentred) {
            stopTracking();
        }
    }

    /**
     * Tilts the camera to the route display's tilt: 60 degrees with 3D on, or -1 to keep the
     * current tilt while suppressZoom is set.
     */
    private void expandExplorer() {
        suppressZoom = false;
        setMapTilt(getRouteSource().getTilt());
        if (explorerFragment != null) {
            explorerFragment.setTiltEnabled(true);
        }
    }

    private Boolean centreOnUserZoomed() {
        return centreOnUser(16.5F);
    }

    /**
     * Serialises the ad bundle and user info to JSON for the fragment arguments. ClassMetaAdapter
     * handles FATAdDefinition fields, so the fragment can rebuild the concrete types.
     */
    private Bundle buildAdBundle() {
        FATAdBundle bundle = AdBundles.createMapViewAds();
        FATAdRequestUserInfo userInfo = AdBundles.createAdRequestInfo();

        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.registerTypeAdapter(FATAdDefinition.class, new ClassMetaAdapter());
        com.google.gson.Gson gson = gsonBuilder.create();

        Bundle extras = new Bundle();
        extras.putString(AdFragment.AD_BUNDLE_KEY, gson.toJson(bundle));
        extras.putString(AdFragment.USER_INFO_KEY, gson.toJson(userInfo));

        return extras;
    }

    /**
     * Clears the callbacks on both action providers so they no longer call into this activity.
     */
    private void clearProviderListeners() {
        if (trackJourneyProvider != null) {
            trackJourneyProvider.setListener(null);
            trackJourneyProvider.setVisibilityListener(null);
        }

        if (planJourneyProvider != null) {
            planJourneyProvider.setListener(null);
            planJourneyProvider.setVisibilityListener(null);
        }
    }

    final RouteDisplay getRouteSource() {
        return (RouteDisplay) sources[ROUTE_INDEX];
    }

    final void unlockDrawer() {
        if (null != drawerLayout) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    final CompassLocationDot getMapMarkers() {
        return MyApplication.appConfig.getMapManagement().getLocationDot();
    }

    /**
     * Mirrors registerListeners. The route display is removed from any existing tracker even when
     * tracking is off.
     */
    private void unregisterListeners() {
        if (!listenersRegistered) {
            return;
        }

        mapLayers.removeListener(this);
        for (MapDisplay s : sources) {
            s.unregister();
        }
        LocationTracker.getInstance().removeListener(this);
        GeofenceManager.getInstance().removeListener(this);
        BillingManager.getInstance(this, MyApplication.appConfig.getBillingKey()).removeListener(this);
        JourneyTracker tracker = getJourneyTracker();
        if (tracker != null) {
            tracker.removeListener(getRouteSource());
        }

        listenersRegistered = false;
    }

    private NearLocationDisplay getNearLocationSource() {
        return (NearLocationDisplay) sources[NEAR_LOCATION_INDEX];
    }

    /**
     * Does nothing without a saved camera. Otherwise it animates back, clears the field and writes
     * the cleared value under the "PreRoute" key.
     */
    final void restorePreRouteCamera() {
        if (preRouteCamera != null) {
            setCameraPosition(preRouteCamera, (com.google.android.gms.maps.GoogleMap.CancelableCallback) null);
            preRouteCamera = null;
            MapCameraStore.savePosition(this, "PreRoute", preRouteCamera);
        }
    }

    /**
     * Zooms to the whole journey and reloads the pre-route camera from the store. Nulling lastLeg
     * and lastScheduledCall makes the next onPositionChanged count as a change and expand the list
     * again.
     */
    @Override
    public void onShowWholeRoute(boolean zoom) {
        if (zoom) {
            getRouteSource().zoomToJourney();
            getRouteSource().scrollToTop();
            preRouteCamera = MapCameraStore.loadPosition(this, "PreRoute");
        }

        // Force reload next time
        lastLeg = null;
        lastScheduledCall = null;
    }

    @Override
    public void onShowDestination(boolean move) {
        if (move) {
            getRouteSource().moveToDestination();
        }
        lastLeg = null;
        lastScheduledCall = null;
    }

    private void updatePremiumMenuItem() {
        MenuItem menuItem = navigationView.getMenu().findItem(ViewIds.navdrawer_premium_upgrade);
        if (menuItem != null) {
            menuItem.setVisible(MyApplication.appConfig.getShouldShowAdverts());
        }
    }

    /**
     * Built lazily so onPrepareOptionsMenu and onCursorReady share one instance. onDestroy drops
     * its listener.
     */
    private PlanJourneyActionProvider getPlanJourneyProvider() {
        if (planJourneyProvider == null) {
            planJourneyProvider = new PlanJourneyActionProvider(this);
            planJourneyProvider.setListener(new TransitMapPlanJourneyListener(this));
        }

        return planJourneyProvider;
    }

    final void refreshRouteDisplay() {
        if (use3dForRoutes()) {
            expandExplorer();
        } else {
            collapseExplorer();
        }
    }

    /**
     * testAndClear makes each raised flag lead to a single fetch, even though both onCreate and
     * onResume call this.
     */
    private void pollSystemAlerts() {
        if (MyApplication.appConfig.testAndClearShouldPollSystemAlerts()) {
            FATSystemAlertsWebFetcher fetcher = MyApplication.appConfig.getDataProvider().getNewSystemAlertsFetcher();
            fetcher.setListener(this);
            fetcher.getSystemAlerts();
        }
    }

    final void updateTourMenuItem() {
        MenuItem menuItem = navigationView.getMenu().findItem(ViewIds.navdrawer_tour);
        if (menuItem != null) {
            menuItem.setVisible(shouldShowOnboarding());
        }
    }

    final SnappedLocationMarker getJourneyRenderer() {
        return MyApplication.appConfig.getMapManagement().getSnappedMarker();
    }

    /**
     * Refreshes the locate button icon and tells the active display, which for near stops switches
     * the header text and distance column.
     */
    private void updateLocationUi() {
        updateLocateButton();
        MapDisplay source = activeSource;
        if (source != null) {
            source.onLocationModeChanged();
        }
    }

    private CircleOverlays getMapOverlays() {
        return MyApplication.appConfig.getMapManagement().getCircles();
    }

    private void checkGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDisabledDialog();
        }
    }

    /**
     * Created lazily and handed the current journey tracker. cancelRoute and toggleTracking change
     * that tracker later.
     */
    private TrackJourneyActionProvider getTrackJourneyProvider() {
        if (trackJourneyProvider == null) {
            trackJourneyProvider = new TrackJourneyActionProvider(this);
            trackJourneyProvider.setListener(new TransitMapTrackJourneyListener(this));
            trackJourneyProvider.setJourneyTracker(getJourneyTracker());
        }

        return trackJourneyProvider;
    }

    protected StopController getDataSource() {
        return MyApplication.appConfig.getDataSource();
    }

    public JourneyTracker getJourneyTracker() {
        return getDataSource().getJourneyTracker();
    }

    /**
     * Looks for a location in this order: the user's fix (only while tracking), then the map
     * location, then the centre of the bounding box of the first coverage-area feature. The last
     * step needs remote settings with a coverage area of at least one feature.
     */
    public Location getLocationOrDefault() {
        Location result;

        if (trackingLocation) {
            result = LocationTracker.getInstance().getLocation(LocationTracker.LocationSource.UserLocation);
        } else {
            result = null;
        }

        if (result == null) {
            result = LocationTracker.getInstance().getLocation(LocationTracker.LocationSource.MapLocation);
        }

        if (result == null) {
            FeatureCollection featColl = RemoteSettings.getInstance().getSettings().getCoverageArea();

            // Take the centre of the first coverage feature
            FeatureCollection tempColl = new FeatureCollection();
            tempColl.addFeature(featColl.getFeatures().get(0));
            LatLng center = GeoJsonUtils.boundsOf(tempColl).getCenter();
            result = new Location("dummy");
            result.setLatitude(center.latitude);
            result.setLongitude(center.longitude);
        }

        return result;
    }

    void hideAreaAdvice() {
        areaAdviceVisible = false;
        updateAdviceViews();
    }

    void showInArea() {
        runOnUiThread(new TransitMapHideAreaAdviceRunnable(this));
    }

    /**
     * Compares the camera target with the user's fix to within 5e-05 degrees on each axis. In
     * latitude that is about 5.6 m, since a degree is about 111 km. A target 0.00003 degrees off
     * in both axes counts as centred; 0.0001 degrees off does not. It returns false when there is
     * no map or no fix.
     */
    Boolean isCentredOnUser() {
        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (null == map) {
            return false;
        }
        CameraPosition pos = map.getCameraPosition();
        LatLng userLatLng = LocationTracker.getInstance().getUserLatLng();

        if (null == userLatLng) {
            return false; // no fix yet
        }

        double deltaLat = Math.abs(pos.target.latitude - userLatLng.latitude);
        double deltaLng = Math.abs(pos.target.longitude - userLatLng.longitude);
        return deltaLat < 5e-05 && deltaLng < 5e-05;
    }

    void showAreaAdvice() {
        areaAdviceVisible = true;
        updateAdviceViews();
    }

    void showOutOfArea() {
        runOnUiThread(new TransitMapShowAreaAdviceRunnable(this));
    }

    /**
     * Request code 2 is dispatched by onActivityResult to onFavoritesResult.
     */
    void openFavorites() {
        Intent intent = new Intent(this, FavoritesActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 4 is shared with openAccessibilitySettings and handled by onPreferencesResult.
     */
    void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, 4);
    }

    public void restoreListState() {
        restoreListStateAsync();
    }

    public void refreshRoute() {
        refreshRouteOnUiThread();
    }

    /**
     * A no-op in split mode or when already on the list. mapLayers.refresh runs before the map
     * panel collapses to zero weight.
     */
    void switchToList() {
        if (DisplayType.MapAndList != displayType && !isListMode()) {
            currentView = ViewMode.List;
            mapLayers.refresh();
            setPanelWeights(0.0F, 1.0F);
            listRadioButton.setChecked(true);
        }
    }

    /**
     * Ignored after destroy. A null from the filter means nothing unseen. Otherwise one dialog is
     * shown per alert, walking the list from its last entry down to index 0.
     */
    @Override
    public void didFetchSystemAlerts(FATSystemAlertsWebFetcher fetcher, List<SystemAlert> alerts) {
        if (destroyed) {
            return;
        }
        if (Flags.enabled) {
            Log.i(TAG, "didFetchSystemAlerts");
        }
        List<SystemAlert> newAlerts = SystemAlertFilter.filterUnseen(alerts);
        if (newAlerts == null) {
            if (Flags.enabled) {
                Log.i(TAG, "No new alerts to show");
            }
        } else {
            int index = newAlerts.size();
            while (--index >= 0) {
                showAlertDialog(newAlerts.get(index).alertText);
            }
        }
    }

    /**
     * Codes 2, 4 and 6 match the startActivityForResult calls in openFavorites, openSettings and
     * openAccessibilitySettings, and openProductPurchase.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            onFavoritesResult(resultCode, data);
        } else if (requestCode == 4) {
            onPreferencesResult(resultCode, data);
        } else if (requestCode == 6) {
            onPurchaseResult(resultCode, data);
        } else if (requestCode == 123) {
            onRouteResult(resultCode, data);
        } else if (requestCode == 5000) {
            onMapResult(resultCode, data);
        } else if (requestCode == 5001) {
            onPlacePointInfoResult(resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        drawerToggle.onConfigurationChanged(configuration);
    }

    /**
     * The display type is read before the layout work, because bindViews, applyDisplayType and
     * restoreState branch on it. initMap must come before the display loop, since each display's
     * onCreate ends in onDeactivate, which uses mapLayers and the containers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Flags.enabled) {
            Log.i(TAG, "MapActivity OnCreate");
        }
        displayType = readDisplayType();
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.transitmap_activity);
        MyApplication.appConfig.blockUntilInitialized();
        minSearchChars = MyApplication.appConfig.getMinSearchChars();
        Drawable pin = getResources().getDrawable(IdResources.marker_pin_blank);
        if (pin != null) {
            // Pin height becomes the padding used when fitting a journey's bounds, so end markers
            // are not clipped at the edges.
            MapCameraStore.boundsPadding = pin.getIntrinsicHeight();
        }
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.mapactivity_top_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new DrawerToggleClickListener(this));
        setupDrawer();
        if (!MyApplication.appConfig.blockUntilInitialized(true)) {
            finish();
        }
        currentView = ViewMode.Unset;
        try {
            // Forces the AsyncTask class to be loaded here
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException ignored) {
        }
        // The displays are created before bindViews. Their own onCreate waits until the map
        // helpers exist.
        sources[NEAR_LOCATION_INDEX] = new NearLocationDisplay();
        sources[ROUTE_INDEX] = new RouteDisplay(getDataSource().getRouteFinder());
        bindViews();
        applyDisplayType();
        initMap();
        pendingRouteStop = null;
        selectedStop = null;
        for (MapDisplay s : sources) {
            s.onCreate(savedInstanceState);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setElevation((float) getResources().getDimensionPixelSize(DimensionResources.actionbar_default_elevation));
            bar.setLogo(IdResources.app_logo);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayUseLogoEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // Registering before the first onSourceChanged call means later source switches also reach
        // this activity. activeSource is non-null from here on, which onResume relies on.
        getDataSource().addSourceListener(this);
        // The display of the current source, which no change has announced yet
        onSourceChanged(getDataSource().getSource());
        pollSystemAlerts();
        Balloons.getInstance().showIfFirst(this, Balloons.BalloonType.Welcome);
        com.google.android.gms.maps.MapsInitializer.initialize(this);
        // A fresh start applies the launch intent; a recreation restores the view mode, tracking
        // and search instead.
        if (savedInstanceState == null) {
            handleLaunchIntent();
        } else {
            restoreState(savedInstanceState);
        }
        buildApiClient(new com.google.android.gms.common.api.Api[]{com.google.android.gms.location.LocationServices.API});
        // Reminders are skipped when the intent was a widget tap or a deep link. The review flow
        // is posted after the remaining AppRater delay.
        if (!handleWidgetIntent(getIntent()) && !handleDeepLink(getIntent())) {
            if (MyApplication.appConfig.isShouldShowReminder()) {
                showRegistrationReminder();
            } else if (MyApplication.appConfig.isOkToShowReviewReminderFlow()) {
                long delay = AppRater.getRemainingDelay(this);
                new Handler().postDelayed(new ReviewReminderRunnable(this), delay);
            }
        }
    }

    /**
     * Only id 0, the route direction chooser, is built here. The NullPointerException catch
     * returns no dialog when the route choices are unavailable.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != 0) {
            return super.onCreateDialog(id);
        }
        try {
            String title = getResources().getString(StringResources.choose_route_direction);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(new ArrayAdapter<>(this, LayoutResources.custom_dialog_list_item, android.R.id.text1, getRouteSource().getRouteChoices()),
                    new TransitMapClickListener(this));
            builder.setTitle(title);
            builder.setCancelable(true);
            builder.setOnCancelListener(new TransitMapCancelListener(this));
            return builder.create();
        } catch (NullPointerException ex) {
            return null;
        }
    }

    /**
     * The deferred runnables are posted 10 ms later rather than run now, so they see a fully built
     * menu and search view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.transitmapactivitymenu, menu);
        optionsMenu = menu;
        setupSearchMenu(menu);
        planJourneyMenuItem = menu.findItem(ViewIds.mnuPlanJourneyAV);
        trackJourneyMenuItem = menu.findItem(ViewIds.mnuTrackJourney);
        if (pendingOptionsMenuAction != null) {
            new Handler().postDelayed(pendingOptionsMenuAction, 10L);
            pendingOptionsMenuAction = null;
            pendingResumeAction = null;
        } else if (pendingResumeAction != null) {
            new Handler().postDelayed(pendingResumeAction, 10L);
            pendingResumeAction = null;
        }
        return true;
    }

    /**
     * Listeners are removed before sources is nulled, because unregisterListeners iterates it.
     * destroyed is set last; onPrepareOptionsMenu and didFetchSystemAlerts check it to ignore late
     * calls.
     */
    @Override
    protected void onDestroy() {
        if (Flags.enabled) {
            Log.i(TAG, "MapActivity OnDestroy");
        }
        getDataSource().removeSourceListener(this);
        unregisterListeners();
        removeAdFragment();
        clearProviderListeners();
        if (trackJourneyProvider != null) {
            trackJourneyProvider.setListener(null);
            trackJourneyProvider.setJourneyTracker(null);
            trackJourneyProvider.onDestroy();
            trackJourneyProvider = null;
        }
        if (planJourneyProvider != null) {
            planJourneyProvider.setListener(null);
            planJourneyProvider = null;
        }
        activeSource = null;
        for (MapDisplay s : sources) {
            s.onDestroy();
        }
        sources = null;
        viewToggleGroup.setOnCheckedChangeListener(null);
        viewToggleGroup = null;
        locateMeButton.setOnClickListener(null);
        locateMeButton = null;
        adFragment = null;
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
            googleMap = null;
        }
        mapFragment = null;
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (mapAdapter != null) {
            mapAdapter.removeListener(this);
            mapAdapter = null;
        }
        if (drawerLayout != null) {
            drawerLayout.setDrawerListener(null);
            drawerLayout = null;
        }
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(null);
            navigationView = null;
        }
        drawerToggle = null;
        mapLayers.release();
        mapLayers = null;
        if (searchMenuItem != null) {
            androidx.core.view.MenuItemCompat.setOnActionExpandListener(searchMenuItem, (androidx.core.view.MenuItemCompat.OnActionExpandListener) null);
            searchMenuItem = null;
        }
        if (searchView != null) {
            searchView.setOnQueryTextFocusChangeListener(null);
            searchView.setOnQueryTextListener(null);
            searchView.setSearchableInfo(null);
            searchView = null;
        }
        clearMenuItems();
        listContainer = null;
        spinner = null;
        locateMeContainer = null;
        listRadioButton = null;
        mapRadioButton = null;
        zoomAdvice = null;
        areaAdvice = null;
        mapContainer = null;
        super.onDestroy();
        destroyed = true;
    }

    /**
     * While a route or journey is shown, Back returns to the near-stops map instead of leaving the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !getDataSource().isNearLocationSource()) {
            restoreMapState();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fused-location fixes are only stored here; LocationTracker then notifies its listeners,
     * including onLocationChanged(LocationTracker).
     */
    @Override
    public void onLocationChanged(Location location) {
        LocationTracker.getInstance().setUserLocation(location);
    }

    /**
     * Widget and geo-link intents are handled first and end processing. An autocompletion pick is
     * parsed from JSON, ends tracking and moves the camera to the place at zoom 16.5. A route
     * selection loads the route and then posts a refresh 100 ms later.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (handleWidgetIntent(intent) || handleDeepLink(intent)) {
            return;
        }

        if (getString(StringResources.intent_action_autocompletion_selected).equals(action)) {
            String json = intent.getStringExtra("intent_extra_data_key");
            if (!TextUtils.isEmpty(json)) {
                try {
                    PlacePoint point = PlacePoint.getPolymorphicGson().fromJson(json, PlacePoint.class);
                    LatLng latLng = new LatLng(point.lat, point.lng);
                    if (trackingLocation) {
                        stopTracking();
                    }
                    resetSearch();
                    switchToMap();
                    moveCameraTo(latLng, 16.5F);
                    if (point.name != null && !point.name.isEmpty()) {
                        Toast.makeText(this, point.name, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    if (Flags.enabled) {
                        Log.e(TAG, "Error passing PlacePoint as JSON from ContentProvider to Map Activity");
                    }
                }
            }
        } else if ("LaunchFromStopAlertNotification".equals(action)) {
            handleStopAlertIntent(intent);
        } else if (intent.getBooleanExtra("UpdateJourney", false)) {
            getRouteSource().setPending();
        } else if (getString(StringResources.intent_action_route_selected).equals(action)) {
            resetSearch();
            switchToMap();
            handleRouteIntent(intent);
            new Handler().postDelayed(new TransitMapRefreshRunnable(this), 100L);
        }
    }

    /**
     * The drawer toggle gets the first chance at the home button. mapLayers.refresh runs whenever
     * the map is visible, before the item is handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        boolean handled = true;
        if (DisplayType.MapAndList == displayType || isMapMode()) {
            mapLayers.refresh();
        }
        int itemId = item.getItemId();
        if (itemId == ViewIds.mnuFavorites) {
            openFavorites();
        } else if (itemId == ViewIds.mnuChangeRouteDirection) {
            changeRouteDirection();
        } else if (itemId == ViewIds.mnuRemoveAds) {
            FirebaseAnalytics.getInstance(this).logEvent("remove_ads_overflow_tap", null);
            openProductPurchase(this, MyApplication.appConfig.getRemoveAdsProductID(), Integer.valueOf(IdResources.ad_fingertap2));
        } else if (itemId == ViewIds.mnuPlanJourneyAV) {
            openDirections(this);
        } else if (itemId == ViewIds.mnuCancel) {
            restoreMapState();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Saves the last camera so onMapReady can restore it, and stops updates so no fixes arrive
     * while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        hideSpinner();
        unregisterListeners();
        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (map != null) {
            MapCameraStore.saveLastMapPosition(this, map.getCameraPosition());
        }
        stopLocationUpdates();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * showDialog reuses the dialog built in onCreateDialog, so the list adapter is rebuilt here to
     * show the current choices.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == 0) {
            ((AlertDialog) dialog).getListView()
                    .setAdapter(new ArrayAdapter<>(this, LayoutResources.custom_dialog_list_item, getRouteSource().getRouteChoices()));
        }
    }

    /**
     * Returns false after destroy, so no menu is shown. The direction item set in the branches is
     * overwritten further down by canChangeDirection.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (destroyed) {
            return false;
        }
        if (getDataSource().isNearLocationSource()) {
            menu.findItem(ViewIds.mnuCancel).setVisible(false);
            menu.findItem(ViewIds.mnuChangeRouteDirection).setVisible(true);
            searchMenuItem.setVisible(true);
            menu.findItem(ViewIds.mnuFavorites).setVisible(searchView.isIconified());
            menu.findItem(ViewIds.mnuTrackJourney).setVisible(false);
            getTrackJourneyProvider().hideDropDown();
        } else {
            menu.findItem(ViewIds.mnuChangeRouteDirection).setVisible(false);
            searchMenuItem.setVisible(false);
            menu.findItem(ViewIds.mnuFavorites).setVisible(false);
            if (getRouteSource().isTracking()) {
                menu.findItem(ViewIds.mnuCancel).setVisible(true);
                menu.findItem(ViewIds.mnuTrackJourney).setVisible(true);
                menu.findItem(ViewIds.mnuPlanJourneyAV).setVisible(false);
            } else {
                menu.findItem(ViewIds.mnuCancel).setVisible(false);
                menu.findItem(ViewIds.mnuTrackJourney).setVisible(true);
                menu.findItem(ViewIds.mnuPlanJourneyAV).setVisible(true);
            }
        }
        // Action providers are attached again whenever the menu item's provider is a different
        // instance, as happens after the menu is inflated again.
        if (getPlanJourneyProvider() != androidx.core.view.MenuItemCompat.getActionProvider(planJourneyMenuItem)) {
            getPlanJourneyProvider().setVisibilityListener(null);
            androidx.core.view.MenuItemCompat.setActionProvider(planJourneyMenuItem, getPlanJourneyProvider());
        }
        DirectionsResponse response;
        ArrayList<Journey> journeys;
        Integer badgeCount;
        // The badge shows the number of journeys only while the journey source is active and a
        // response with a journey list exists; in every other case it is cleared with null.
        if (getDataSource().isJourneySource() && (response = getJourneyStore().getResponse()) != null && (journeys = response.journeys) != null) {
            badgeCount = journeys.size();
        } else {
            badgeCount = null;
        }
        getPlanJourneyProvider().setBadgeCount(badgeCount);
        if (getTrackJourneyProvider() != androidx.core.view.MenuItemCompat.getActionProvider(trackJourneyMenuItem)) {
            getTrackJourneyProvider().setVisibilityListener(null);
            androidx.core.view.MenuItemCompat.setActionProvider(trackJourneyMenuItem, getTrackJourneyProvider());
        }
        androidx.core.view.MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuActionListener(this));
        menu.findItem(ViewIds.mnuChangeRouteDirection).setVisible(getDataSource().canChangeDirection());
        boolean shouldShowAdverts = MyApplication.appConfig.getShouldShowAdverts();
        menu.findItem(ViewIds.mnuRemoveAds).setVisible(shouldShowAdverts);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the only one this activity asks with, both from startLocationTracking
        // and from RouteDisplay.toggleTracking.
        if (requestCode == 1) {
            // pendingPermissionAction records what asked for it: 1 starts location tracking, 2
            // toggles journey tracking. A denial stops tracking and leaves the action in place.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant also makes tracking the startup default from now on.
                setTrackOnStartup(true);
                int action = pendingPermissionAction;
                if (1 == action) {
                    startLocationTracking(false);
                } else if (2 == action) {
                    getRouteSource().toggleTracking(false);
                }
                pendingPermissionAction = 0;
            } else {
                stopTracking();
            }
        }
    }

    /**
     * activeSource is already set from onCreate, so it is sent a null cursor and a null query to
     * redraw and clear highlights. The stored search is packed into pendingResumeAction and
     * searchQuery is emptied; onCreateOptionsMenu then replays it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkLocationArea(getDataSource().getLastLocation());
        paused = false;
        if (Flags.enabled) {
            Log.i(TAG, "MapActivity OnResume");
        }
        registerListeners();
        removeAdIfNotNeeded();
        startLocationUpdates();
        refreshMapOverlays();
        invalidateOptionsMenu();
        updateLocationUi();
        activeSource.onCursorReady((Cursor) null);
        activeSource.onQueryChanged((String) null);
        pollSystemAlerts();
        if (searchState != SearchState.NO_SEARCH) {
            String query = searchQuery;
            searchQuery = "";
            pendingResumeAction = new HistoryResultsRunnable(this, query);
        } else {
            pendingResumeAction = null;
        }
        MyApplication.appConfig.updateAppStarts();
    }

    /**
     * The view type is saved only in tabbed mode, which is the only mode restoreState reads it in.
     * Each display adds its own keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("stateSaved", true);
        MapCameraStore.saveToBundle(outState, googleMap);
        if (displayType == DisplayType.TabbedMapOrList) {
            outState.putString("currentViewType", currentView.name());
        }
        outState.putBoolean("trackingLocation", trackingLocation);
        for (MapDisplay s : sources) {
            s.onSaveInstanceState(outState);
        }
        outState.putString("searchQuery", searchQuery);
        outState.putSerializable("searchState", searchState);
    }

    /**
     * A link with a query waits for the options menu, because searching needs the search view. A
     * link with only coordinates is shown directly. Any parsed link counts as handled.
     */
    private boolean handleDeepLink(Intent intent) {
        GeoUriParser.Result link;
        if (intent != null) {
            link = GeoUriParser.getInstance().parse(intent.getData());
        } else {
            link = null;
        }
        if (link == null) {
            return false;
        }

        String query = link.query;
        if (query != null) {
            pendingOptionsMenuAction = new DeferredSearchRunnable(this, query);
        } else if (link.latitude != null && link.longitude != null) {
            UnifiedSearchHelper.getInstance().show(this, link);
        }
        return true;
    }

    /**
     * The action is blanked after use, so the same intent is not handled twice on a later pass. A
     * fresh tabbed start with no view chosen yet is put on the map.
     */
    private boolean handleWidgetIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.startsWith(BCAppWidgetProvider.ACTION_PREFIX)) {
                intent.setAction("");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    PlacePoint point = (PlacePoint) extras.getParcelable("placepoint");
                    if (point != null) {
                        openPlacePoint(point);
                    }
                }
                if (displayType == DisplayType.TabbedMapOrList && currentView == ViewMode.Unset) {
                    if (Flags.enabled) {
                        Log.d(TAG, "Setting current view to MAP (fresh start via Widget)");
                    }
                    switchToMap();
                }
                return true;
            }
        }
        return false;
    }

    private void setTrackingStartPending(boolean pending) {
        needsTrackingStart = pending;
    }

    private void setTrackOnStartup(boolean track) {
        SharedPreferences.Editor editor = MyApplication.appConfig.getPreferences().edit();
        editor.putBoolean("track_user_location_on_startup", track);
        editor.apply();
    }

    /**
     * The index is a position in the list returned by getRouteChoices.
     */
    void selectDirection(int index) {
        getRouteSource().selectJourneyAt(index);
    }

    public void toggleLocationTracking() {
        if (trackingLocation) {
            stopTracking();
        } else {
            startLocationTracking(true);
        }
    }

    /**
     * Detaches the action providers so the dropped menu items no longer hold them.
     */
    protected void clearMenuItems() {
        if (null != trackJourneyMenuItem) {
            androidx.core.view.MenuItemCompat.setActionProvider(trackJourneyMenuItem, (androidx.core.view.ActionProvider) null);
            trackJourneyMenuItem = null;
        }

        if (null != planJourneyMenuItem) {
            androidx.core.view.MenuItemCompat.setActionProvider(planJourneyMenuItem, (androidx.core.view.ActionProvider) null);
            planJourneyMenuItem = null;
        }
    }

    /**
     * Collapsing the search item happens first, then the results and history fragments are removed
     * and the container and backdrop are hidden.
     */
    public void resetSearch() {
        searchState = SearchState.NO_SEARCH;
        searchMenuItem.collapseActionView();
        closeSearchResults();
        removeSearchHistory();
        hideSearchContainer();
        clearSearchBackground();
        searchQuery = null;
    }

    /**
     * With zoom advice on, only it shows. With zoom off and area on, only the area advice shows.
     * With both off, neither shows.
     */
    void updateAdviceViews() {
        if (zoomAdviceVisible) {
            areaAdvice.setVisibility(View.GONE);
            zoomAdvice.setVisibility(View.VISIBLE);
        } else {
            zoomAdvice.setVisibility(View.GONE);
            if (areaAdviceVisible) {
                areaAdvice.setVisibility(View.VISIBLE);
            } else {
                areaAdvice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the search without writing the query into the search view.
     */
    public void searchFor(String query) {
        searchFor(query, false);
    }

    public void onPurchaseCancelled(String productId) {
    }

    @Override
    protected void onApiSuspended(int cause) {
        super.onApiSuspended(cause);
        stopLocationUpdates();
    }

    public void showSearchResultsWithQuery(String query) {
        searchFor(query, true);
    }

    /**
     * An empty message falls back to the generic data error. The list state is restored on the UI
     * thread afterwards.
     */
    public void showError(String message) {
        Toast.makeText(this, TextUtils.isEmpty(message) ? getString(StringResources.error_getting_data) : message, Toast.LENGTH_LONG).show();
        restoreListStateAsync();
    }

    /**
     * Reapplies the traffic layer from the vehicle-type filter.
     */
    @Override
    public void onAllDeselected() {
        googleMap.setTrafficEnabled(MyApplication.appConfig.getVisibleVehicleTypesFilter().isTrafficVisible());
    }

    /**
     * Reloads the stops only while the near-stops display is the data source.
     */
    @Override
    public void onAllSelected() {
        if (getDataSource().isNearLocationSource()) {
            getNearLocationSource().refresh();
        }
    }

    @Override
    public void onAdDismissed() {
        if (Flags.enabled) {
            Log.w(TAG, "Adverts did fail - hiding banner");
        }
    }

    @Override
    public void onToggle3d() {
        toggle3dMode();
    }

    @Override
    public void onGeofencesChanged() {
        refreshOnUiThread();
    }

    @Override
    public void onGeofencesUpdated() {
        refreshOnUiThread();
    }

    @Override
    public void onGeofenceTriggered(String geoFenceId) {
    }

    @Override
    public void onGeofenceError(String errorText) {
    }

    /**
     * Deletes the geofences named in the notification's extra.
     */
    private void handleStopAlertIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        if (Flags.enabled) {
            Log.i(TAG, "Handling launch from Stop Alert notification.");
        }

        String[] stored = intent.getStringArrayExtra("Extra_StopAlertIDs");
        GeofenceManager.getInstance().removeStoredGeofences(stored);
    }

    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(StringResources.ok, null)
                .setTitle(MyApplication.appConfig.getAppNameAndEdition());
        builder.create().show();
    }

    /**
     * Without permission, it asks for it only when requestPermission is true and records action 1
     * so the grant can resume tracking. The state changes happen under stateLock, because
     * onLocationChanged(LocationTracker) reads the same flags under that lock.
     */
    private void startLocationTracking(boolean requestPermission) {
        if (trackingLocation) {
            return;
        }
        if (!DeviceCapabilities.hasLocationPermission(this)) {
            if (requestPermission) {
                pendingPermissionAction = 1;
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            synchronized (stateLock) {
                trackingLocation = true;
                updateLocationUi();
                if (MyApplication.appConfig.getPreferences().getBoolean("warn_no_gps", true)) {
                    checkGpsEnabled();
                }
                // centreOnUserZoomed returns true only when the camera is already on the fix. With
                // a fix but the camera elsewhere, it starts the move and returns false, so
                // noFixYet is still set and the get-fix toast shows.
                if (centreOnUserZoomed()) {
                    noFixYet = false;
                    userCentred = true;
                } else {
                    noFixYet = true;
                    userCentred = false;
                    Toast.makeText(this, getString(StringResources.get_fix), Toast.LENGTH_LONG).show();
                }
            }
            // Runs outside the lock; it needs a connected API client or is retried in
            // onApiConnected.
            startLocationUpdates();
        }
    }

    /**
     * Opens the search view with the given text without submitting it.
     */
    final void expandSearch(String query) {
        searchMenuItem.expandActionView();
        searchView.setQuery(query, false);
        searchView.setFocusable(true);
    }

    /**
     * Nothing happens while paused; onResume covers that case. A queued tracking start runs
     * without a permission prompt; otherwise plain updates begin.
     */
    @Override
    protected void onApiConnected(Bundle connectionHint) {
        super.onApiConnected(connectionHint);
        if (!paused) {
            if (DeviceCapabilities.hasLocationPermission(this)) {
                GeofenceManager.getInstance().setGoogleApiClient(googleApiClient);
            }
            if (needsTrackingStartFlag()) {
                setTrackingStartPending(false);
                if (Flags.enabled) {
                    Log.d(TAG, "onGoogleAPIClientConnected - NeedToStartTrackingOnceGoogleClientReady");
                }
                startLocationTracking(false);
            } else {
                if (Flags.enabled) {
                    Log.d(TAG, "onGoogleAPIClientConnected - startPeriodicUpdates");
                }
                startLocationUpdates();
            }
        }
    }

    /**
     * Only the remove-ads product removes the banner, and only while the activity is in the
     * foreground.
     */
    @Override
    public void onProductPurchased(String productId) {
        if (!paused && productId.equals(MyApplication.appConfig.getRemoveAdsProductID())) {
            removeAdFragment();
        }
    }

    /**
     * A tabbed view with no saved type opens on the map. Tracking is not started here but queued
     * for the API connection.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (displayType == DisplayType.TabbedMapOrList) {
                String viewType = savedInstanceState.getString("currentViewType");
                if (!TextUtils.isEmpty(viewType)) {
                    if (ViewMode.valueOf(viewType) == ViewMode.List) {
                        switchToList();
                    } else {
                        switchToMap();
                    }
                } else {
                    switchToMap();
                }
            }
            if (savedInstanceState.getBoolean("trackingLocation", false)) {
                setTrackingStartPending(true);
            }
            searchQuery = savedInstanceState.getString("searchQuery", null);
            searchState = (SearchState) savedInstanceState.getSerializable("searchState");
        }
    }

    /**
     * Stops when there is no connection (a warning is shown). A route id wins over a route token,
     * and an intent with neither loads nothing.
     */
    private void handleRouteIntent(Intent intent) {
        if (MyApplication.appConfig.showWarningIfNoInternet(this)) {
            return;
        }
        String routeId = intent.getStringExtra("RouteID");
        if (!TextUtils.isEmpty(routeId)) {
            getRouteSource().loadRouteByIdAtStop(routeId, pendingRouteStop);
            logRouteMapTap();
        } else {
            String routeToken = intent.getStringExtra("RouteToken");
            if (!TextUtils.isEmpty(routeToken)) {
                getRouteSource().loadRouteTokenAtStop(routeToken, pendingRouteStop);
                logRouteMapTap();
            }
        }
    }

    /**
     * Static so other screens can open the purchase flow. Result code 6 returns to
     * onActivityResult of whichever activity is passed in.
     */
    public static void openProductPurchase(Activity activity, String productId, Integer imageResource) {
        Intent intent = new Intent(activity, BusCheckerProductPurchaseActivity.class);
        intent.putExtra(PurchaseExtras.PRODUCT_ID, productId);
        if (imageResource != null) {
            intent.putExtra(BusCheckerProductPurchaseActivity.EXTRA_IMAGE_RESOURCE, imageResource);
        }
        activity.startActivityForResult(intent, 6);
    }

    private void set3dForRoutes(boolean use3d) {
        SharedPreferences.Editor editor = MyApplication.appConfig.getPreferences().edit();
        editor.putBoolean("use_3d_for_route_display", use3d);
        editor.apply();
    }

    /**
     * The search item only sets a flag for setupSearchMenu. Returning false leaves no drawer item
     * shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.navdrawer_search) {
            openSearchOnMenu = true;
        } else if (itemId == ViewIds.navdrawer_favourites) {
            openFavorites();
        } else if (itemId == ViewIds.navdrawer_display_options) {
            showVehicleFilter();
        } else if (itemId == ViewIds.navdrawer_settings) {
            openSettings();
        } else if (itemId == ViewIds.navdrawer_operators) {
            openAgencyList();
        } else if (itemId == ViewIds.navdrawer_tour) {
            startTour();
        } else if (itemId == ViewIds.navdrawer_premium_upgrade) {
            FirebaseAnalytics.getInstance(this).logEvent("remove_ads_drawer_tap", null);
            openProductPurchase(this, MyApplication.appConfig.getRemoveAdsProductID(), Integer.valueOf(IdResources.ad_fingertap2));
        }
        drawerLayout.closeDrawers();
        return false;
    }

    /**
     * Needs both the route name and the stop id; otherwise it shows the no-results toast. The two
     * departure times may be null and are passed on as read.
     */
    private void handleStopIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        String routeName = intent.getStringExtra("RouteName");
        String stopId = intent.getStringExtra("StopID");
        Date scheduledTime = TimeUtils.readDateExtra(intent, "ScheduledDepartureTime");
        Date expectedTime = TimeUtils.readDateExtra(intent, "ExpectedDepartureTime");
        if (!TextUtils.isEmpty(routeName) && !TextUtils.isEmpty(stopId)) {
            if (MyApplication.appConfig.showWarningIfNoInternet(this)) {
                return;
            }
            lastStopId = stopId;
            pendingRouteStop = null;
            getRouteSource().loadRouteByLine(routeName, stopId, scheduledTime, expectedTime);
        } else {
            Toast.makeText(this, getString(StringResources.error_search_no_results), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Result 10 loads a departure's route, 12 reopens a place as a successful info result, and 11
     * loads a route. The 11 check is a separate if after the chain.
     */
    private void onFavoritesResult(int resultCode, Intent data) {
        if (resultCode == 10) {
            handleStopIntent(data);
        } else if (resultCode == 12) {
            onPlacePointInfoResult(Activity.RESULT_OK, data);
        }
        if (resultCode == 11) {
            handleRouteIntent(data);
        }
    }

    /**
     * An empty or null query only shows the panel. A query that differs from the view text, with
     * setQueryText true, is written into the view and searched through searchFor. Otherwise search
     * is called. For example, tapping a history entry "Main St" while the view shows "Ma" writes
     * "Main St" into the box.
     */
    public void searchFor(String query, boolean setQueryText) {
        lockDrawer();

        if (null == searchResultsFragment) {
            searchResultsFragment = new SearchResultsFragment();
        }

        androidx.fragment.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (!searchResultsFragment.isAdded()) {
            trans.replace(ViewIds.search_results_container, searchResultsFragment, "search_tag");
        } else {
            trans.show(searchResultsFragment);
        }

        trans.commitAllowingStateLoss();

        searchState = SearchState.RESULTS;
        findViewById(ViewIds.search_results_container).setVisibility(View.VISIBLE);

        if (query != null && !query.isEmpty()) {
            if (!searchView.getQuery().toString().equals(query) && setQueryText) {
                searchView.setQuery(query, false);
                searchView.invalidate();
                searchResultsFragment.searchFor(query, getLocationOrDefault(), false);
            } else {
                searchResultsFragment.search(query, getLocationOrDefault());
            }
        }
    }

    /**
     * Uses the cached backdrop bitmap when one exists; otherwise a new screen capture is started.
     */
    public void takeMapSnapshot(SnapshotCallback callback) {
        if (null != searchBackgroundBitmap) {
            callback.onSnapshotReady(new BitmapDrawable(getResources(), searchBackgroundBitmap));
        } else {
            captureMapSnapshot(callback);
        }
    }

    protected void logCameraChange(String context, CameraPosition position, LatLngBounds bounds) {
        StringBuilder message = new StringBuilder(AppUtils.nullToEmpty(context)).append(" CameraPosition: ").append(position == null ? "null" : position.toString()).append("  VisibleBounds: ").append(bounds != null ? bounds.toString() : "null");
        Log.v(TAG, message.toString());
    }

    /**
     * Every fix reaches the active display, even when the user is not being followed, so journey
     * tracking keeps working. Zooming onto the user is posted to the UI thread only while
     * tracking.
     */
    @Override
    public void onLocationChanged(LocationTracker tracker) {
        synchronized (stateLock) {
            Location location = tracker.userLocation;
            activeSource.onLocationChanged(location);

            if (!trackingLocation) {
                return;
            }

            if (noFixYet) {
                noFixYet = false;
            }

            runOnUiThread(new TransitMapZoomRunnable(this));
        }
    }

    /**
     * Keeps the current bearing and tilt and sets only position and zoom.
     */
    private void moveCameraTo(LatLng latLng, float zoom) {
        moveCameraWithZoom(latLng, -1.0F, -1.0F, zoom);
    }

    private void animateCamera(CameraPosition cameraPosition, com.google.android.gms.maps.GoogleMap.CancelableCallback callback) {
        if (googleMap != null) {
            com.google.android.gms.maps.CameraUpdate moveTo = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.animateCamera(moveTo, callback);
        }
    }

    private void moveCameraWithZoom(LatLng latLng, float bearing, float tilt, float zoom) {
        moveCameraWithCallback(latLng, bearing, tilt, zoom, null);
    }

    /**
     * Any negative argument keeps that part of the current camera. For example, bearing -1, tilt
     * 60 and zoom 17 keep the bearing and apply the other two. Nothing happens without a map.
     */
    private void moveCameraWithCallback(LatLng latLng, float bearing, float tilt, float zoom, com.google.android.gms.maps.GoogleMap.CancelableCallback callback) {
        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (map != null) {
            // Negative values keep the current camera value
            float newZoom = (zoom < 0.0F) ? map.getCameraPosition().zoom : zoom;
            float newBearing = (bearing < 0.0F) ? googleMap.getCameraPosition().bearing : bearing;
            float newTilt = (tilt < 0.0F) ? googleMap.getCameraPosition().tilt : tilt;
            animateCamera(new CameraPosition(latLng, newZoom, newTilt, newBearing), callback);
        }
    }

    /**
     * Changes only the tilt, keeping target, zoom and bearing. Failures from a map that is not
     * laid out are logged and ignored.
     */
    private void setMapTilt(float tilt) {
        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (null == map) {
            return;
        }

        try {
            CameraPosition cam = map.getCameraPosition();
            CameraPosition camera = new CameraPosition(cam.target, cam.zoom, tilt, cam.bearing);
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(camera));
        } catch (Exception ex) {
            if (Flags.enabled) {
                Log.w(TAG, "Map could not be moved - not laid out yet? " + ex.getMessage());
            }
        }
    }

    /**
     * A billing house ad opens the purchase screen with the ad's product and image, and a web-link
     * ad opens its target URL. Other target types are ignored.
     */
    @Override
    public void onInternalAdSelected(FATInternalAdDefinition adDefinition) {
        FATHouseAdDefinition houseAdDefinition = adDefinition.houseAdDefinition;

        switch (houseAdDefinition.targetType) {
            case InAppBilling:
                FirebaseAnalytics.getInstance(this).logEvent("remove_ads_banner_tap", null);
                openProductPurchase(this, houseAdDefinition.target, Integer.valueOf(houseAdDefinition.billingImageResourceID));
                break;

            case WebLink:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(houseAdDefinition.target)));
                break;

            default:
                break;
        }
    }

    private void onRouteResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            handleRouteIntent(data);
        }
    }

    public void onPurchaseError(String message) {
    }

    private void onMapResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            handleStopIntent(data);
        }
    }

    private void onPurchaseResult(int resultCode, Intent data) {
    }

    /**
     * Draws the whole container into a bitmap and measures the ad bar height, or 0 when it is
     * gone, for cropping. The map is drawn separately via takeSnapshot, because a container draw
     * does not capture map tiles. When the container has no size yet, the callback is never
     * called.
     */
    private void captureMapSnapshot(SnapshotCallback callback) {
        View containerView = findViewById(ViewIds.ad_map_and_list_container);

        if (containerView != null && containerView.getWidth() != 0 && containerView.getHeight() != 0) {
            View adsView = containerView.findViewById(ViewIds.adDisplayFragment_Maps);
            int crop = adsView != null && adsView.getVisibility() != View.GONE ? adsView.getHeight() : 0;

            // Draw the whole container; the ad bar height is passed on so it can be cropped out
            Bitmap bitmap = Bitmap.createBitmap(containerView.getWidth(), containerView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            containerView.draw(canvas);

            takeSnapshot(new BitmapSnapshotCallback(this, containerView, canvas, crop, bitmap, callback));
        }
    }

    /**
     * With no map, the callback is never called.
     */
    public void takeSnapshot(com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback callback) {
        // The map is hidden in list mode, so report no snapshot
        if (displayType == DisplayType.TabbedMapOrList && currentView == ViewMode.List) {
            callback.onSnapshotReady(null);
            return;
        }

        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (map != null) {
            map.snapshot(callback);
        }
    }

    /**
     * Returns true only if the camera is already on the fix. Otherwise, with a fix, it starts an
     * animation there at the given zoom and returns false. Without a fix it returns false and does
     * not move.
     */
    Boolean centreOnUser(float zoom) {
        LatLng fix = LocationTracker.getInstance().getUserLatLng();
        if (null == fix) {
            return false;
        }

        if (isCentredOnUser()) {
            if (Flags.enabled) {
                Log.i(TAG, "Map already centred on user location");
            }
            return true;
        }

        moveCameraTo(fix, zoom);
        return false;
    }

    /**
     * Listeners and styling are set before the first camera move. The tracker is attached and the
     * active display redrawn, because both needed a map. Last comes the camera saved in onPause.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        googleMap = map;

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, RawResources.map_style));

        map.getUiSettings().setMapToolbarEnabled(false);
        map.setIndoorEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);

        map.setTrafficEnabled(MyApplication.appConfig.getVisibleVehicleTypesFilter().isTrafficVisible());

        ImageBlur.initRenderScript(MyApplication.appConfig);

        map.setInfoWindowAdapter(new MapInfoWindowAdapter(this, map));
        map.setOnMarkerClickListener(new MarkerClickListener(this));
        map.setOnInfoWindowClickListener(new MarkerInfoClickListener(this));
        map.setOnMapLongClickListener(new MapLongClickListener(this));

        getMapMarkers().startDisplayingLocationDot(googleMap);

        CameraTracker tracker = mapLayers;
        if (null != tracker) {
            tracker.attachToMap(googleMap);
        }

        MapDisplay source = activeSource;
        if (source != null) {
            source.onCursorReady((Cursor) null);
        }

        map.moveCamera(MapCameraStore.getLastMapUpdate(this));
    }

    /**
     * The new LinearLayout params copy only width and height. For example, weights 1 and 0 give
     * the whole height or width to the map, and 0.7 and 0.3 split it.
     */
    void setPanelWeights(float mapWeight, float listWeight) {
        ViewGroup.LayoutParams mapLayoutParams = mapContainer.getLayoutParams();
        LinearLayout.LayoutParams newMapLayoutParams = new LinearLayout.LayoutParams(mapLayoutParams.width, mapLayoutParams.height);
        newMapLayoutParams.weight = mapWeight;
        mapContainer.setLayoutParams(newMapLayoutParams);

        ViewGroup.LayoutParams listLayoutParams = listContainer.getLayoutParams();
        LinearLayout.LayoutParams newListLayoutParams = new LinearLayout.LayoutParams(listLayoutParams.width, listLayoutParams.height);
        newListLayoutParams.weight = listWeight;
        listContainer.setLayoutParams(newListLayoutParams);
    }

    /**
     * Called from onCreateOptionsMenu, which is the first moment the search view exists. A pending
     * drawer request is satisfied here by expanding search and hiding the items that compete with
     * it.
     */
    private void setupSearchMenu(Menu menu) {
        searchMenuItem = menu.findItem(ViewIds.mnuSearch);
        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new TransitMapSearchListener(this));

        // If requested to expand and show the search menu item,
        // this has to be called after onCreateOptionsMenu is invoked
        if (openSearchOnMenu) {
            openSearchOnMenu = false;
            searchMenuItem.expandActionView();
            searchView.setIconified(false);

            optionsMenu.findItem(ViewIds.mnuPlanJourneyAV).setVisible(false);
            optionsMenu.findItem(ViewIds.mnuFavorites).setVisible(false);

            openSearchHistory();
        }
    }

    /**
     * The "relaunch_rti_view" action reopens the returned place. Any other successful result is
     * treated as a route intent.
     */
    void onPlacePointInfoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if ("relaunch_rti_view".equals(data.getAction())) {
                openPlacePoint(AppUtils.cast(data.getParcelableExtra("placepoint"), PlacePoint.class));
            } else {
                handleRouteIntent(data);
            }
        }
    }

    void openPlacePoint(PlacePoint placePoint) {
        PlacePointLauncher.open(this, placePoint);
    }

    /**
     * Ignored when there is no map or no position.
     */
    private void setCameraPosition(CameraPosition position, com.google.android.gms.maps.GoogleMap.CancelableCallback callback) {
        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (map == null) {
            return;
        }
        if (position == null) {
            return;
        }
        map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position), callback);
    }

    /**
     * The camera listener may call this off the UI thread, so the work is posted to the UI thread.
     */
    void onMapMovedInternal(CameraPosition position, LatLngBounds bounds) {
        if (Flags.enabled) {
            Log.i(TAG, "Map moved");
        }

        runOnUiThread(new TransitMapCameraRunnable(this, position, bounds));
    }

    /**
     * If a directions response exists the planner opens on it; otherwise it opens a new journey
     * request.
     */
    void openDirections(Context context) {
        Intent intent = new Intent(this, DirectionsRequestActivity.class);
        if (getJourneyStore().getResponse() != null) {
            intent.putExtra("RESPONSE_BROWSER", true);
        } else {
            intent.putExtra("NEW_JOURNEY", true);
        }

        FirebaseAnalytics.getInstance(this).logEvent("journey_planner_open", null);

        startActivity(intent);
    }

    @Override
    public void onCameraChanged(CameraTracker tracker, CameraPosition position, LatLngBounds bounds) {
        if (Flags.enabled) {
            logCameraChange("onCamPositionChangeEnded", position, bounds);
        }

        onMapMovedInternal(position, bounds);
    }

    /**
     * A null position falls back to the live camera for LocationTracker, while the active display
     * still receives the original, possibly null, position.
     */
    void onMapPannedOrZoomed(CameraPosition position, LatLngBounds bounds) {
        if (Flags.enabled) {
            Log.i(TAG, "Map panned/zoomed");
        }

        com.google.android.gms.maps.GoogleMap map = googleMap;
        if (map == null) {
            if (Flags.enabled) {
                Log.w(TAG, "Map is NULL; bailing out of handleMapPannedOrZoomed");
            }
            return;
        }

        CameraPosition camera = position == null ? map.getCameraPosition() : position;
        LocationTracker.getInstance().setMapLocation(camera.target);

        updateUserCentredState();

        activeSource.onCameraChanged(position, bounds);

        checkLocationArea(LocationTracker.getInstance().mapLocation);
    }

    /**
     * Shows or hides the out-of-area advice. Nothing happens without a location or a coverage
     * area.
     */
    private void checkLocationArea(Location location) {
        if (null == location) {
            return;
        }

        FeatureCollection coll = RemoteSettings.getInstance().getSettings().getCoverageArea();

        if (null != coll) {
            if (GeoJsonUtils.containsLocation(coll, location)) {
                showInArea();
            } else {
                showOutOfArea();
            }
        }
    }

    /**
     * Every source type other than NearLocationSource maps to the route display. When leaving the
     * near display, its camera is saved as the pre-route camera. onActivate runs even when the
     * source did not change, so each call refreshes the active display.
     */
    @Override
    public void onSourceChanged(SourceType type) {
        MapDisplay selected;
        switch (type) {
            case NearLocationSource: {
                selected = getNearLocationSource();
            }
            break;
            default: {
                selected = getRouteSource();
            }
            break;
        }

        MapDisplay currentSource = activeSource;
        if (selected != currentSource) {
            if (null != currentSource) {
                if (currentSource instanceof NearLocationDisplay) {
                    preRouteCamera = getCameraPosition();
                    MapCameraStore.savePosition(this, "PreRoute", preRouteCamera);
                }

                activeSource.onDeactivate();
            }
            activeSource = selected;
        }

        activeSource.onActivate();
    }

    void onMarkerInfoTapped(com.google.android.gms.maps.model.Marker marker) {
        MapDisplay source = activeSource;
        if (source != null) {
            source.onMarkerInfoTapped(marker);
        }
    }

    void onMarkerClicked(com.google.android.gms.maps.model.Marker marker) {
        MapDisplay source = activeSource;
        if (source != null) {
            source.onMarkerClicked(marker);
        }
    }

    /**
     * Each loaded directions response opens the direction chooser, unless the activity is
     * finishing.
     */
    public void onRouteLoaded(DirectionsResponse response) {
        if (isFinishing()) {
            return;
        }
        showRouteDirectionDialog();
    }

    /**
     * Leg and call are compared by reference, so a new object counts as a change. For example, the
     * same leg with a new next-stop call expands the list to that call; the same leg and the same
     * call does nothing.
     */
    @Override
    public void onPositionChanged(boolean resumeSource, JourneyLeg currentLeg, float distanceToLegEnd, LatLng snappedPosition, TransitStopScheduledCall nextStopScheduledCall) {
        if (null != snappedPosition && resumeSource) {
            getRouteSource().moveCameraTo(snappedPosition);
            preRouteCamera = null;
        }

        boolean changed = false;

        if (currentLeg != lastLeg) {
            lastLeg = currentLeg;
            changed = true;
        }

        if (nextStopScheduledCall != lastScheduledCall) {
            lastScheduledCall = nextStopScheduledCall;
            changed = true;
        }

        if (changed) {
            getRouteSource().expandLeg(lastLeg, lastScheduledCall);
        }
    }

    /**
     * Ignored unless the result is OK with data. A cleared-stops result returns early. A
     * display-mode change that actually differs reapplies the layout, and in tabbed mode resets
     * the view so switchToMap is not skipped.
     */
    void onPreferencesResult(int resultCode, Intent data) {
        if (Flags.enabled) {
            Log.i(TAG, "Preferences activity finished.");
        }

        if (RESULT_OK != resultCode || null == data) {
            return;
        }

        if (data.getBooleanExtra("cleared_stops", false)) {
            if (Flags.enabled) {
                Log.i(TAG, "Clearing Near Stops map markers.");
            }
            return;
        }

        if (data.getBooleanExtra("display_mode", false)) {
            if (Flags.enabled) {
                Log.i(TAG, "Display mode changed");
            }
            DisplayType updated = readDisplayType();
            if (updated != displayType) {
                displayType = updated;
                applyDisplayType();
                if (DisplayType.TabbedMapOrList == displayType) {
                    currentView = ViewMode.Unset;
                    switchToMap();
                }
            }
        }
    }

    /**
     * Shows one route or journey: polylines and markers on the map, an expandable list of legs,
     * and the bottom slider. It redraws only while pending is set, and every load and direction
     * change sets it before calling onCursorReady(null). It also follows a JourneyTracker, drawing
     * the snapped position and speaking alerts.
     */
    public class RouteDisplay implements MapDisplay, RouteListener, JourneyTrackerListener {
        final TransitMapActivity activity = TransitMapActivity.this;
        private final RouteFinder routeFinder;
        private ViewGroup container;
        private ExpandableListView listView;
        private JourneyAdapter adapter;
        private TextView summaryView;
        private TextView durationView;
        /**
         * Gates onCursorReady. Once set, the next call with a map redraws and clears it.
         */
        private boolean pending;
        /**
         * speech is created lazily by getSpeech and shut down by cancelRoute.
         */
        boolean speakAlerts = true;
        TextToSpeech speech = null;
        boolean ttsReady;

        public RouteDisplay(RouteFinder routeFinder) {
            this.routeFinder = routeFinder;
        }

        private MapMarkers getMapMarkers() {
            return MyApplication.appConfig.getMapManagement().getRouteMarkers();
        }

        private PolylineOverlays getPolylines() {
            return MyApplication.appConfig.getMapManagement().getPolylines();
        }

        @Override
        public void register() {
            routeFinder.addListener(this);
        }

        @Override
        public void unregister() {
            routeFinder.removeListener(this);
        }

        @Override
        public PlacePoint getPlacePoint(com.google.android.gms.maps.model.Marker marker) {
            return getMapMarkers().getPlacePointForMarker(marker);
        }

        /**
         * Hides both advice banners, locks the drawer and applies the 3D setting before attaching
         * the camera tracker.
         */
        @Override
        public void onActivate() {
            hideZoomAdvice();
            hideAreaAdvice();
            container.setVisibility(View.VISIBLE);
            updateHeader();
            invalidateOptionsMenu();
            lockDrawer();
            refreshRouteDisplay();
            mapLayers.attachToMap(googleMap);
        }

        @Override
        public void setPending() {
            pending = true;
        }

        /**
         * Setting pending here makes the next activation redraw from the current journey.
         */
        @Override
        public void onDeactivate() {
            mapLayers.detachFromMap(googleMap);

            if (null != container) {
                container.setVisibility(View.GONE);
            }

            clearOverlays();
            hideBottomView();
            setPending();
        }

        /**
         * Redraws at once, unless the activity is finishing.
         */
        @Override
        public void onRouteUpdated() {
            if (isFinishing()) {
                return;
            }
            setPending();
            onCursorReady((Cursor) null);
        }

        @Override
        public void onLoading() {
            refreshRoute();
        }

        @Override
        public void onLoaded() {
            restoreListState();
            setPending();
        }

        protected void clearOverlays() {
            getMapMarkers().hideInfoWindows();
            getMapMarkers().clearMarkers();
            getJourneyRenderer().hide();
            getPolylines().clearPolylines();
        }

        /**
         * Everything tied to the tracker happens only when one exists, including restoring the
         * locate button. The tracking drop-down is hidden in every case.
         */
        public void cancelRoute() {
            if (getJourneyTracker() != null) {
                getJourneyTracker().removeListener(this);
                getJourneyTracker().endTracking();
                getTrackJourneyProvider().setJourneyTracker(null);
                getDataSource().setJourneyTracker((JourneyTracker) null);
                TextToSpeech tts = speech;
                if (tts != null) {
                    tts.shutdown();
                    speech = null;
                }
                locateMeContainer.setVisibility(View.VISIBLE);
            }

            getTrackJourneyProvider().hideDropDown();
        }

        public boolean isTracking() {
            return getJourneyTracker() != null && getJourneyTracker().isTracking;
        }

        /**
         * 3D on gives 60 degrees and off gives 0. suppressZoom overrides both with -1, which keeps
         * the current tilt.
         */
        public float getTilt() {
            float tilt = use3dForRoutes() ? 60.0F : 0.0F;
            return suppressZoom.booleanValue() ? -1.0F : tilt;
        }

        public float getZoom() {
            return suppressZoom.booleanValue() ? -1.0F : 17.0F;
        }

        public String[] getRouteChoices() {
            return routeFinder.getDirections();
        }

        /**
         * Speaks only when the accessibility preference is on. QUEUE_ADD queues behind any message
         * already being spoken.
         */
        @Override
        public void onAlertMessage(String message) {
            if (speakAlerts && MyApplication.appConfig.getPreferences()
                    .getBoolean(getString(StringResources.pref_key_access_speak_tracking_alerts), false)) {
                getSpeech().speak(message, TextToSpeech.QUEUE_ADD, null);
            }
        }

        /**
         * Turns off the activity's follow-me mode once journey tracking starts;
         * onProcessedNewLocation then moves the camera.
         */
        @Override
        public void onBeginTracking() {
            invalidateOptionsMenu();
            stopTracking();
        }

        /**
         * The header cannot be selected (the false flag). The display starts hidden and pending,
         * so its first activation draws the journey.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            container = findViewById(ViewIds.journeyListContainer);

            listView = findViewById(ViewIds.journeyListView);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listHeader = inflater.inflate(LayoutResources.transitmap_journey_list_header, listView, false);
            summaryView = listHeader.findViewById(ViewIds.journeySummaryTextView);
            durationView = listHeader.findViewById(ViewIds.journeyDurationTextView);
            listView.addHeaderView(listHeader, null, false);

            adapter = new JourneyAdapter(TransitMapActivity.this, getJourney());

            listView.setClickable(true);
            listView.setOnChildClickListener(new ScheduledCallClickListener(this));
            listView.setAdapter(adapter);

            onDeactivate();

            setPending();
        }

        @Override
        public void onCurrentLegIndexChanged() {
            updateCurrentLeg();
        }

        @Override
        public void onDestroy() {
            listView.setOnChildClickListener(null);
            listView.setAdapter((ExpandableListAdapter) null);
        }

        /**
         * With a snapped position, draws the marker there, updates the slider progress and moves
         * the camera to it at zoom 16.5.
         */
        @Override
        public void onProcessedNewLocation() {
            if (getJourneyTracker() != null) {
                ProjectedLatLng position = getJourneyTracker().getSnappedPosition();
                if (position != null) {
                    getJourneyRenderer().showAt(TransitMapActivity.this, position, googleMap);
                    updateCurrentLeg();
                    TransitMapActivity.this.moveCameraTo(position.getLatLng(), 16.5F);
                }
            }
        }

        public Journey getJourney() {
            return getDataSource().getJourney();
        }

        /**
         * Created on first use. TtsInitListener gets this display, presumably to set ttsReady.
         */
        TextToSpeech getSpeech() {
            if (speech == null) {
                speech = new TextToSpeech(TransitMapActivity.this, new TtsInitListener(this));
            }

            return speech;
        }

        /**
         * Shows "getting route" with no duration until a journey exists. A journey with no summary
         * shows an empty summary. The duration view hides whenever the formatted text is empty.
         */
        public void updateHeader() {
            String summary = getString(StringResources.getting_route);
            Journey journey = getJourney();
            String duration;
            if (null != journey) {
                summary = journey.summaryHTML != null ? journey.summaryHTML : "";
                duration = TimeUtils.formatDurationMinutes(TransitMapActivity.this, journey.duration);
            } else {
                duration = null;
            }

            if (TextUtils.isEmpty(duration)) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(duration);
            }

            summaryView.setText(Html.fromHtml(summary, null, new SpanTagHandler()));
        }

        /**
         * newLatLngBounds throws while the map has no size, so failures are logged.
         * CameraChangeCallback runs when the animation ends.
         */
        protected void zoomToJourney() {
            Journey journey = getJourney();
            if (journey == null) {
                return;
            }

            getMapMarkers().hideInfoWindows();

            suppressZoom = false;
            CameraChangeCallback callback = new CameraChangeCallback(this);
            try {
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(journey.getBoundingBox(), MapCameraStore.boundsPadding), callback);
            } catch (Exception ex) {
                if (Flags.enabled) {
                    Log.w(TAG, "Map could not be moved - not laid out yet? " + ex.getMessage());
                }
            }
        }

        protected void moveToDestination() {
            Journey journey = getJourney();
            if (null != journey) {
                PlacePoint destination = journey.destinationPlacePoint;
                if (null != destination) {
                    moveCameraTo(destination.getLatLng());
                }
            }
        }

        public void scrollToTop() {
            listView.smoothScrollToPositionFromTop(0, 0);
        }

        void openAccessibilitySettings() {
            Intent intent = new Intent(TransitMapActivity.this, SettingsActivity.class);
            intent.putExtra("SETTINGS_EXTRA_SUBSCREEN_KEY", "prefs_screen_accessibility");
            startActivityForResult(intent, 4);
        }

        /**
         * Reversing marks the display pending and redraws at once.
         */
        public void reverseDirection() {
            routeFinder.reverseDirection();
            setPending();
            onCursorReady((Cursor) null);
        }

        /**
         * Needs both the slider and a tracker. Legs with stop calls get progress through an
         * asynchronous positional callback; other legs use the percentage along the leg.
         */
        void updateCurrentLeg() {
            if (null == explorerFragment || getJourneyTracker() == null) {
                return;
            }

            JourneyLeg currentLeg = getJourneyTracker().getCurrentLeg();
            if (currentLeg == null) {
                return;
            }

            if (currentLeg.hasStopCalls()) {
                getJourneyTracker().getTransitStopPositionalInfo(new JourneyPositionCallback(this, currentLeg));
            } else {
                Double distance = getJourneyTracker().getPercentageDistanceTravelledAlongCurrentLeg();
                if (currentLeg != null && distance != null) {
                    explorerFragment.showProgress(currentLeg, distance.doubleValue());
                }
            }
        }

        /**
         * The position is converted to a packed child position and then to a flat index, because
         * smoothScrollToPositionFromTop needs a flat position. Stops are forced visible first for
         * transit legs.
         */
        public void expandLeg(JourneyLeg leg, TransitStopScheduledCall nextStopScheduledCall) {
            if (leg == null) {
                return;
            }

            JourneyAdapter.JourneyPosition position = adapter.findPosition(leg, nextStopScheduledCall);
            if (position == null) {
                return;
            }

            listView.expandGroup(position.groupPosition);

            if (null != nextStopScheduledCall && leg instanceof TransitJourneyLeg) {
                TransitJourneyLeg transitLeg = (TransitJourneyLeg) leg;
                if (!transitLeg.showStops) {
                    transitLeg.showStops = true;
                    adapter.notifyDataSetChanged();
                }
            }

            long packedPosition = ExpandableListView.getPackedPositionForChild(position.groupPosition, position.childPosition);
            int flatListPosition = listView.getFlatListPosition(packedPosition);
            int scrollOffset = (int) getResources().getDimension(DimensionResources.transitmap_journey_list_scroll_offset);
            listView.smoothScrollToPositionFromTop(flatListPosition, scrollOffset);
        }

        @Override
        public void onMarkerInfoTapped(com.google.android.gms.maps.model.Marker marker) {
            PlacePoint stop = getMapMarkers().getPlacePointForMarker(marker);
            if (stop != null) {
                SliderFragment slider = explorerFragment;
                if (slider != null) {
                    slider.showPlacePoint(stop);
                }
            }
        }

        /**
         * Each loader switches to the route source and clears the old journey before the request,
         * so the display shows an empty pending state while loading.
         */
        public void loadRouteTokenAtStop(String token, TransitStop stop) {
            getDataSource().setSource(SourceType.RouteSource);
            getDataSource().clearJourney();
            setPending();
            onCursorReady((Cursor) null);
            routeFinder.loadRouteByToken(token, stop);
        }

        /**
         * Shows the error, then falls back to near stops and redraws that display.
         */
        @Override
        public void onError(String message) {
            showError(message);
            getDataSource().setSource(SourceType.NearLocationSource);
            activeSource.setPending();
            activeSource.onCursorReady((Cursor) null);
        }

        @Override
        public void onMarkerClicked(com.google.android.gms.maps.model.Marker marker) {
            PlacePoint stop = getMapMarkers().getPlacePointForMarker(marker);
            openPlacePoint(stop);
        }

        @Override
        public void onCameraChanged(CameraPosition position, LatLngBounds bounds) {
            getMapMarkers().showInfoWindows();
        }

        public void selectJourneyAt(int index) {
            routeFinder.selectDirection(index);
            setPending();
            onCursorReady((Cursor) null);
        }

        public void loadRouteByIdAtStop(String routeId, TransitStop stop) {
            getDataSource().setSource(SourceType.RouteSource);
            getDataSource().clearJourney();
            setPending();
            onCursorReady((Cursor) null);
            routeFinder.loadRouteById(routeId, stop);
        }

        public void loadRouteByLine(String routeName, String stopId, Date scheduledTime, Date expectedTime) {
            getDataSource().setSource(SourceType.RouteSource);
            getDataSource().clearJourney();
            setPending();
            onCursorReady((Cursor) null);
            routeFinder.loadRouteForDeparture(routeName, stopId, scheduledTime, expectedTime);
        }

        protected void moveCameraTo(LatLng latLng) {
            CameraMoveCallback callback = new CameraMoveCallback(this);
            moveCameraWithCallback(latLng, -1.0F, getTilt(), getZoom(), callback);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (getJourneyTracker() != null && getJourneyTracker().isTracking) {
                getJourneyTracker().updateWithLocation(location);
            }
        }

        /**
         * Skips unless pending and a map exists. A journey draws one polyline per leg, adds
         * markers and expands every group: for 3 legs, i runs 1 to 3 and expands groups 0 to 2.
         * Without a journey it clears the badge and list. pending is cleared only after a full
         * redraw.
         */
        @Override
        public void onCursorReady(Cursor data) {
            if (!pending) {
                return;
            }

            if (googleMap == null) {
                return;
            }

            stopTracking();
            clearOverlays();
            updateHeader();

            Journey journey = getJourney();
            if (journey != null) {
                for (JourneyLeg leg : journey.legs) {
                    getPolylines().addPolyline(leg.polyline, leg.getPath().getCoordinates(), leg.getLineColor(TransitMapActivity.this), googleMap);
                }

                getMapMarkers().showMarkersForJourney(TransitMapActivity.this, googleMap, journey);

                adapter.setJourney(journey);

                showExplorerFragment();
                if (explorerFragment.resetProgress()) {
                    explorerFragment.refreshProgress();
                }

                int numLegs = adapter.getGroupCount();
                for (int i = 1; i <= numLegs; i++) {
                    listView.expandGroup(i - 1);
                }
            } else {
                getPlanJourneyProvider().setBadgeCount(null);
                showExplorerFragment();
                explorerFragment.resetProgress();
                adapter.setJourney(null);
            }

            invalidateOptionsMenu();
            pending = false;
        }

        @Override
        public void onResponse(DirectionsResponse response) {
            onRouteLoaded(response);
        }

        /**
         * Ends the follow-me mode first. Without permission it optionally asks and records action
         * 2. Otherwise it creates and starts a tracker, pauses a running one, or resumes a paused
         * one. The locate button hides in all three cases.
         */
        void toggleTracking(boolean requestPermission) {
            stopTracking();

            if (!DeviceCapabilities.hasLocationPermission(TransitMapActivity.this)) {
                if (requestPermission) {
                    pendingPermissionAction = 2;
                    androidx.core.app.ActivityCompat.requestPermissions(TransitMapActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
                return;
            }

            if (getJourneyTracker() == null) {
                JourneyTracker tracker = getDataSource().createJourneyTracker();
                tracker.addListener(this);
                trackJourneyProvider.setJourneyTracker(tracker);
                tracker.beginTracking(LocationTracker.getInstance().userLocation);

                // Calling getSpeech here starts text-to-speech early, before the first alert.
                if (MyApplication.appConfig.getPreferences().getBoolean(getString(StringResources.pref_key_access_speak_tracking_alerts), false) && Flags.enabled) {
                    Log.i(TAG, "Starting TextToSpeech : printing default engine to force init: '" + getSpeech().getDefaultEngine() + "'.");
                }
            } else if (getJourneyTracker().isTracking) {
                getJourneyTracker().pauseTracking();
            } else {
                getJourneyTracker().beginTracking(LocationTracker.getInstance().userLocation);
            }

            locateMeContainer.setVisibility(View.GONE);
        }

        @Override
        public void onQueryChanged(String query) {
        }

        @Override
        public void onLocationModeChanged() {
        }

        @Override
        public void onPauseTracking() {
        }

        @Override
        public void onResumeTracking() {
        }

        @Override
        public void onDistanceToJourneyEndUpdated() {
        }

        @Override
        public void onCurrentInstructionUpdated() {
        }

        @Override
        public void onDistanceToCurrentInstructionUpdated() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onTrackerStatusUpdated() {
        }
    }

    /**
     * Shows stops near the visible map area. Loader 100 reads stops in the visible bounds,
     * filtered by vehicle mode and sorted by distance. Loader 101 reads favourites. When fewer
     * than 3 stops are cached locally, it asks a web fetcher service for a padded area around the
     * view.
     */
    public class NearLocationDisplay implements MapDisplay, AdapterView.OnItemClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
        final TransitMapActivity activity = TransitMapActivity.this;
        /**
         * Below this zoom no stops are queried and zoom advice shows instead.
         */
        private final float minZoom = 15.4F;
        /**
         * Padding in millionths of a degree: 6500 is 0.0065 degrees of longitude and 4500 is
         * 0.0045 degrees of latitude.
         */
        private final int longitudePaddingMicro = 6500;
        private final int latitudePaddingMicro = 4500;
        private BroadcastReceiver stopsReceiver;
        private BroadcastReceiver resourceReceiver;
        /**
         * The last padded area sent to the fetcher service. An identical area is not requested
         * again.
         */
        private volatile LatLngBounds lastQueriedBounds;
        private LatLngBounds visibleBounds;
        private float zoom;
        private ListView listView;
        private PlacePointCursorAdapter adapter;
        private ViewGroup container;
        private TextView headerView;
        private boolean deactivated;
        private PlacePointLauncher.Callback resultCallback = new TransitMapResultCallback(this);

        private CursorMarkers getCursorMarkers() {
            return MyApplication.appConfig.getMapManagement().getCursorMarkers();
        }

        /**
         * Builds a SQL order that sorts by squared degree distance, without a square root. For a
         * location at 51.5, -0.1 the order is abs(latitude - 51.5) * abs(latitude - 51.5) +
         * abs(longitude - -0.1) * abs(longitude - -0.1). Without a location, the order is null.
         */
        private String buildDistanceSortOrder() {
            Location location = LocationTracker.getInstance()
                    .getLocation(trackingLocation ? LocationTracker.LocationSource.UserLocation
                    : LocationTracker.LocationSource.MapLocation);
            String sortOrder;
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                sortOrder = "abs(latitude - " + latitude + ") * abs(latitude - " + latitude + ") + abs(longitude - " + longitude
                        + ") * abs(longitude - " + longitude + ")";
            } else {
                sortOrder = null;
            }
            return sortOrder;
        }

        @Override
        public void unregister() {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransitMapActivity.this).unregisterReceiver(stopsReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransitMapActivity.this).unregisterReceiver(resourceReceiver);
        }

        /**
         * Checks the cursor markers first and the favourite markers second.
         */
        @Override
        public PlacePoint getPlacePoint(com.google.android.gms.maps.model.Marker marker) {
            PlacePoint stop = getCursorMarkers().getPlacePoint(TransitMapActivity.this, marker);
            return stop == null ? getNearStopsDisplay().getPlacePoint(marker) : stop;
        }

        /**
         * initLoader reuses existing loaders, so reactivating does not start new queries when the
         * loaders still exist.
         */
        @Override
        public void onActivate() {
            deactivated = false;

            removeExplorerFragment();

            mapLayers.attachToMap(googleMap);

            container.setVisibility(View.VISIBLE);

            updateHeader();

            invalidateOptionsMenu();
            unlockDrawer();

            getSupportLoaderManager().initLoader(100, null, this);
            getSupportLoaderManager().initLoader(101, null, this);
        }

        /**
         * Destroying both loaders before clearing markers, together with the deactivated flag,
         * keeps a late cursor from drawing after the switch.
         */
        @Override
        public void onDeactivate() {
            deactivated = true;

            getSupportLoaderManager().destroyLoader(100);
            getSupportLoaderManager().destroyLoader(101);

            mapLayers.detachFromMap(googleMap);

            if (null != container) {
                container.setVisibility(View.GONE);
            }

            getCursorMarkers().clearMarkers();
            getNearStopsDisplay().clearMarkers();

            hideZoomAdvice();
            hideSpinner();
        }

        /**
         * An empty list from the filter comes back unchanged; onCreateLoader then adds no mode
         * clause.
         */
        public String buildStopModeFilter() {
            String in = MyApplication.appConfig.getVisibleVehicleTypesFilter().getSqlInList();
            return !TextUtils.isEmpty(in) ? "stopMode IN (" + in + ")" : in;
        }

        public void updateHeader() {
            String stopsNearText = trackingLocation ? getString(StringResources.stops_near_you) : getString(StringResources.stops_near_map);

            headerView.setText(stopsNearText);
        }

        public void refresh() {
            reloadStops();
        }

        public void reloadStops() {
            getCursorMarkers().clearMarkers();
            initLoader();
        }

        /**
         * For example, zoom 14 is below 15.4, so markers are cleared, zoom advice shows and this
         * returns false. At zoom 16 it needs real bounds whose centre lies in the coverage area; a
         * centre outside hides the spinner and returns false.
         */
        protected boolean canQueryStops() {
            // Zoomed too far out - don't query
            if (zoom < minZoom) {
                getCursorMarkers().clearMarkers();
                showZoomAdvice();
            } else {
                hideZoomAdvice();

                if (visibleBounds != null && !EMPTY_BOUNDS.equals(visibleBounds)) {
                    // The map centre has to be inside the covered area
                    if (GeoJsonUtils.containsPoint(RemoteSettings.getInstance().getSettings().getCoverageArea(), visibleBounds.getCenter())) {
                        return true;
                    }

                    hideSpinner();
                } else {
                    Log.d(TAG, "Zero visible rect - cannot proceed");
                }
            }

            return false;
        }

        /**
         * Only loader 100 restarts, so camera moves re-query the nearby stops but not the
         * favourites.
         */
        protected void initLoader() {
            getSupportLoaderManager().restartLoader(100, null, this);
        }

        /**
         * The restored zoom and bounds let the first query run before the map reports a camera.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            container = findViewById(ViewIds.nearLocationListContainer);

            listView = findViewById(ViewIds.listView);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = (TextView) inflater.inflate(LayoutResources.transitmap_nearstops_list_header, listView, false);
            listView.addHeaderView(headerView, null, false);

            listView.setItemsCanFocus(true);
            listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            listView.setEmptyView(listEmptyHint);

            listView.setOnItemClickListener(this);
            adapter = new PlacePointCursorAdapter(TransitMapActivity.this, null, 0, resultCallback);
            listView.setAdapter(adapter);

            stopsReceiver = new TransitMapResultReceiver(this);
            resourceReceiver = new ResourceStatusReceiver(this);

            onDeactivate();

            if (null != savedInstanceState) {
                zoom = savedInstanceState.getFloat("zoom");
                visibleBounds = (LatLngBounds) savedInstanceState.getParcelable("visible_rect");
            }
        }

        /**
         * When querying is not allowed, loader 100 still runs, but with a fixed discriminator
         * filter instead of the bounds. Loader 101 reads the favourites table without selection or
         * sort. Any other id throws.
         */
        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            StringBuilder where = new StringBuilder();
            androidx.loader.content.CursorLoader loader;

            switch (id) {
                case 100: {
                    if (canQueryStops()) {
                        where.append(buildBoundsWhere(visibleBounds));
                        where.append(" AND ");
                        where.append("userDefFave = 0");

                        String stopModeClause = buildStopModeFilter();
                        if (!TextUtils.isEmpty(stopModeClause)) {
                            where.append(" AND ");
                            where.append(stopModeClause);
                        }
                    } else {
                        where.append("discriminator = 'FRED'");
                    }

                    loader = new androidx.loader.content.CursorLoader(TransitMapActivity.this, TransitContract.Stop.CONTENT_URI, null, where.toString(), null, buildDistanceSortOrder());
                    break;
                }
                case 101: {
                    where.append("userDefFave = 1");
                    loader = new androidx.loader.content.CursorLoader(TransitMapActivity.this, TransitContract.FavouriteStop.CONTENT_URI, null, null, null, null);
                    break;
                }
                default: {
                    throw new UnsupportedOperationException("Unknown Loader ID: " + id);
                }
            }

            return loader;
        }

        @Override
        public void onDestroy() {
            listView.setOnItemClickListener(null);
            listView.setAdapter(null);
        }

        @Override
        public void onItemClick(AdapterView<?> av, View view, int index, long id) {
            // The adapter item at that position is the cursor row, which is read into a place.
            PlacePoint stop = PlacePointMapper.readPlacePoint(AppUtils.cast(av.getItemAtPosition(index), Cursor.class), null);
            openPlacePoint(stop);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            if (null != outState) {
                outState.putFloat("zoom", zoom);
                outState.putParcelable("visible_rect", visibleBounds);
            }
        }

        @Override
        public void register() {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransitMapActivity.this).registerReceiver(stopsReceiver, new IntentFilter("stops_search_service_result"));
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TransitMapActivity.this).registerReceiver(resourceReceiver, new IntentFilter("resource_status_service_result"));
        }

        /**
         * Rebuilds the favourite markers from loader 101. Favourite rows get favourite markers;
         * any other row updates a cursor marker.
         */
        public void populateMarkers(Cursor cursor) {
            if (null == googleMap) {
                return;
            }
            getNearStopsDisplay().clearMarkers();

            if (null != cursor && cursor.moveToFirst()) {
                PlacePointMapper.ColumnIndexes columns = PlacePointMapper.columnIndexesOf(cursor);
                do {
                    PlacePoint placePoint = PlacePointMapper.readPlacePoint(cursor, columns);
                    if (placePoint.isUserDefinedFavorite) {
                        getNearStopsDisplay().addMarker(googleMap, placePoint, true);
                    } else {
                        getCursorMarkers().updateMarker(googleMap, cursor, columns, false);
                    }
                } while (cursor.moveToNext());
            }
        }

        @Override
        public void onLocationModeChanged() {
            updateHeader();
            adapter.setShowDistance(trackingLocation);
        }

        /**
         * Loads the stop markers from the cursor; a null cursor from onResume or onMapReady is
         * passed through unchanged.
         */
        @Override
        public void onCursorReady(Cursor cursor) {
            getCursorMarkers().loadMarkers(googleMap, cursor, false);
        }

        /**
         * getPlacePoint already falls back to the favourite markers, so the second lookup repeats
         * the same check.
         */
        @Override
        public void onMarkerClicked(com.google.android.gms.maps.model.Marker marker) {
            PlacePoint stop = getPlacePoint(marker);
            PlacePoint target = stop == null ? getNearStopsDisplay().getPlacePoint(marker) : stop;
            openPlacePoint(target);
        }

        @Override
        public void onQueryChanged(String query) {
            if (TextUtils.isEmpty(query)) {
                getCursorMarkers().clearHighlight();
            } else {
                getCursorMarkers().showMarkerForKey(query);
            }
        }

        /**
         * Stores the new bounds and zoom, then restarts loader 100, which checks canQueryStops
         * again for them.
         */
        @Override
        public void onCameraChanged(CameraPosition position, LatLngBounds bounds) {
            getCursorMarkers().clearHighlight();

            if (Flags.enabled) {
                logCameraChange("Notifying data source of new location", position, bounds);
            }

            setVisibleBounds(bounds);
            if (null != position) {
                setZoom(position.zoom);
            }

            initLoader();
        }

        public void setVisibleBounds(LatLngBounds bounds) {
            visibleBounds = bounds;
        }

        public void setZoom(float zoom) {
            this.zoom = zoom;
        }

        /**
         * Results that arrive after deactivation are dropped. Loader 100 feeds both the markers
         * and the list.
         */
        @Override
        public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
            if (deactivated) {
                return;
            }

            int id = loader.getId();
            if (id == 100) {
                onCursorReady(cursor);
                adapter.swapCursor(cursor);

                // Too few stops cached locally - ask the server for the surrounding area
                if (cursor != null && cursor.getCount() < 3) {
                    if (Flags.enabled) {
                        Log.d(TAG, "Less than 3 stops loaded from database");
                    }

                    // Example: cached bounds from 51.50 to 51.51 latitude grow to 51.4955 to
                    // 51.5145. A fetch is sent only if this padded area differs from the last one
                    // and there is a connection.
                    if (canQueryStops()) {
                        LatLngBounds expandedBounds = expandBounds(visibleBounds, longitudePaddingMicro, latitudePaddingMicro);
                        if (!expandedBounds.equals(lastQueriedBounds)) {
                            lastQueriedBounds = expandedBounds;

                            if (!MyApplication.appConfig.showWarningIfNoInternet(TransitMapActivity.this)) {
                                Intent intent = new Intent(TransitMapActivity.this, TransitStopsWebFetcherService.class);
                                intent.putExtra("method", "search");
                                intent.putExtra("min_lat", expandedBounds.southwest.latitude);
                                intent.putExtra("max_lat", expandedBounds.northeast.latitude);
                                intent.putExtra("min_lon", expandedBounds.southwest.longitude);
                                intent.putExtra("max_lon", expandedBounds.northeast.longitude);
                                startService(intent);
                            }
                        }
                    }
                }
            } else if (id == 101) {
                populateMarkers(cursor);
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
            adapter.swapCursor(null);
        }

        /**
         * Pads each side by the given micro-degrees. For example, southwest 51.50,-0.12 becomes
         * 51.4955,-0.1265 with the default padding.
         */
        public LatLngBounds expandBounds(LatLngBounds bounds, int longitudePaddingMicro, int latitudePaddingMicro) {
            double longitudePadding = longitudePaddingMicro / 1E06;
            double latitudePadding = latitudePaddingMicro / 1E06;

            LatLng southwest = new LatLng(bounds.southwest.latitude - latitudePadding, bounds.southwest.longitude - longitudePadding);
            LatLng northeast = new LatLng(bounds.northeast.latitude + latitudePadding, bounds.northeast.longitude + longitudePadding);

            return new LatLngBounds(southwest, northeast);
        }

        /**
         * Builds an inclusive box filter, for example "longitude >= -0.12 AND longitude <= -0.10
         * AND latitude >= 51.50 AND latitude <= 51.51".
         */
        public String buildBoundsWhere(LatLngBounds bounds) {
            return "longitude >= " + String.valueOf(bounds.southwest.longitude) + " AND longitude <= " + String.valueOf(bounds.northeast.longitude)
                    + " AND latitude >= " + String.valueOf(bounds.southwest.latitude) + " AND latitude <= "
                    + String.valueOf(bounds.northeast.latitude);
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onMarkerInfoTapped(com.google.android.gms.maps.model.Marker marker) {
        }

        @Override
        public void setPending() {
        }
    }

    /**
     * The contract both display modes meet. The activity calls register and unregister around
     * resume and pause, onCreate and onDestroy with its own lifecycle, onActivate and onDeactivate
     * on source changes, and forwards map and location events to the active one only.
     */
    public interface MapDisplay {
        void register();

        void unregister();

        PlacePoint getPlacePoint(com.google.android.gms.maps.model.Marker marker);

        void onActivate();

        void setPending();

        void onDeactivate();

        void onLocationModeChanged();

        void onCreate(Bundle savedInstanceState);

        void onMarkerClicked(com.google.android.gms.maps.model.Marker marker);

        void onDestroy();

        void onQueryChanged(String query);

        void onCameraChanged(CameraPosition position, LatLngBounds bounds);

        void onLocationChanged(Location location);

        void onMarkerInfoTapped(com.google.android.gms.maps.model.Marker marker);

        void onSaveInstanceState(Bundle outState);

        void onCursorReady(Cursor cursor);
    }

    /**
     * Receives the screen snapshot as a drawable, either the cached backdrop or a new capture.
     */
    public interface SnapshotCallback {
        void onSnapshotReady(BitmapDrawable drawable);
    }

    /**
     * Saved in the instance state; any value other than NO_SEARCH makes onResume replay the
     * search.
     */
    enum SearchState {
        NO_SEARCH, HISTORY, RESULTS,
    }
}
