/*
 * Abstract application base that publishes itself through static fields, starts a background
 * initialisation in onCreate and serves settings, version strings and lazily built services.
 * Initialisation is shared with InitRunnable and InitResultListener: startInitialisation launches
 * a thread, the listener sets initialized, initError and initializing and then signals initLatch,
 * and blockUntilInitialized waits on that latch. Default shared preferences hold app-start counts
 * and the register and review reminder flags, which updateAppStarts and onReminderShown move
 * forward. Subclasses supply the application id and the transit data provider.
 */
package com.lanraren.buschecker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import billing.BillingManager;
import app.device.Flags;
import app.dialog.DialogUtils;
import app.lib.core.util.network.NetworkUtils;
import app.sync.BlockingFlag;
import app.lib.res.IntegerResources;
import app.res.ProdOptionIds;
import app.res.StringResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import com.lanraren.buschecker.helpers.AppInitializer;
import com.lanraren.buschecker.map.OverlayHolder;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.lanraren.buschecker.stopboard.StopController;
import com.lanraren.buschecker.stopboard.VehicleTypeVisibility;
import com.lanraren.buschecker.providers.TransitDataProvider;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class MyApplication extends androidx.multidex.MultiDexApplication {
    static final String TAG = "MyApplication";
    /**
     * Holds the AppInitializer of the latest run; each run replaces it.
     */
    static AppInitializer initializer;
    static String removeAdsSuffix = "no_ads";
    public static MyApplication instance;
    // The other names the code uses for instance and applicationId
    public static MyApplication appConfig, AppConfig;
    public static String applicationId, PACKAGE_NAME;
    private StopController dataSource;
    private FirebaseJobDispatcher jobDispatcher;
    private OverlayHolder mapManagement;
    /**
     * Epoch milliseconds of the latest activity pause or resume, written by
     * ActivityLifecycleTracker; 0 until the first one.
     */
    long lastPausedTime;
    private VehicleTypeVisibility visibleVehicleTypesFilter;
    private TransitDataProvider dataProvider = null;
    /**
     * Starts true so the first check after launch requests a poll.
     */
    boolean shouldPollSystemAlerts = true;

    public final int getLibraryVersionCode() {
        return 20400;
    }

    public final String getLibraryVersionName() {
        return "2.4.0";
    }

    /**
     * 90 × 60,000 gives 5,400,000 ms.
     */
    public long getStopAlertExpiryDurationMilliSeconds() {
        return 90 * 60000L;
    }

    public void initFabricIfRequired(String userID, String userName) {

    }

    /**
     * The tracker updates lastPausedTime and shouldPollSystemAlerts on every pause and resume.
     */
    private void registerLifecycleCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Class getAgencyActivityClass() {
        return null;
    }

    public MyApplication() {
        // getApplicationId is abstract and runs here, before the subclass constructor, so an
        // implementation must not depend on its own instance fields.
        PACKAGE_NAME = applicationId = getApplicationId();
        appConfig = AppConfig = instance = this;
        // Every log call guarded by Flags.enabled stays silent while this is false.
        Flags.enabled = false;
    }

    public abstract String getApplicationId();

    /**
     * Message from the latest failed run, shown in a toast by blockUntilInitialized; set back to
     * null by a success.
     */
    public String initError = null;

    public boolean blockUntilInitialized() {
        return blockUntilInitialized(false);
    }

    /**
     * Returns true once initialisation has succeeded, waiting up to 10 seconds for a run in
     * progress. It returns false on timeout, failure or interruption, optionally with a toast.
     */
    public boolean blockUntilInitialized(boolean showToastOnInitFailure) {
        if (initialized) {
            if (Flags.enabled) {
                Log.i(TAG, "** APP BlockUntilInitialized - immediately OK.");
            }
            return true;
        }
        // initializing turns false only when a run reports back, so reaching here with it false
        // means the last run failed. A new run is started rather than waiting on a latch that is
        // already signalled.
        if (!initializing) {
            if (Flags.enabled) {
                Log.w(TAG, "WARNING - App was never initialized, check call stack.  Forcing re-initialization...");
            }
            forceReInitialize();
        }
        if (Flags.enabled) {
            Log.i(TAG, "** APP BlockUntilInitialized - awaiting initialization...");
        }
        try {
            // await returns false when 10,000 ms pass with no signal. The toast then uses a fixed
            // message rather than initError.
            if (!initLatch.await(10000L)) { // 10 seconds pretty much ought to do it... ?
                if (showToastOnInitFailure) {
                    Toast.makeText(this, "The application did not initializeAsync properly; please try re-installing the app.", Toast.LENGTH_LONG).show();
                }
                return false;
            }
            // The latch is signalled on success and failure alike, so initialized decides the
            // result.
            if (initialized) {
                return true;
            } else {
                if (showToastOnInitFailure) {
                    Toast.makeText(this, initError, Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (InterruptedException error) {
            if (Flags.enabled) {
                Log.w(TAG, "Thread interrupted while waiting for initialization.");
            }
            // this is weird, best say no for now!
            return false;
        }
    }

    public void forceReInitialize() {
        // Each call starts a new initialisation thread, with a latch of its own: the last run's
        // latch stays signalled.
        initLatch = new BlockingFlag(false);
        startInitialisation();
    }

    /**
     * Signalled once by InitResultListener at the end of a run; forceReInitialize replaces it so
     * that a new run has an unsignalled latch.
     */
    BlockingFlag initLatch = new BlockingFlag(false);
    boolean initialized = false;
    /**
     * Starts true so a blockUntilInitialized call made before the init thread runs waits on the
     * latch instead of starting a second run.
     */
    boolean initializing = true;

    void startInitialisation() {
        // Kick off the asynchronous startup.
        new Thread(new InitRunnable(this)).start();
    }

    public boolean getIsInitialized() {
        return initialized;
    }

    public Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Flags.enabled) {
            Log.i(TAG, "** APP OnCreate ******************");
        }

        initialized = false;

        // Initialise image loading.
        initImageLoaderIfRequired();

        registerLifecycleCallbacks();

        // Initialisation continues on its own thread while onCreate returns.
        startInitialisation();

        updateAppStarts();
    }

    /**
     * A start counts only when more than 5 minutes have passed since the last counted start. With
     * the last at 1,000,000 ms, a launch at 1,200,000 ms is ignored (not above 1,300,000) and one
     * at 1,400,000 ms counts. The stored default of 0 makes the first launch count.
     */
    public void updateAppStarts() {
        Long lastTime = getPreferences().getLong(PREF_LASTAPPSTARTTIME, 0);
        Long now = System.currentTimeMillis();
        final Long appSessionInterval = 5 * 60L * 1000;
        if (now > lastTime + appSessionInterval) {
            int count = getPreferences().getInt(APP_START_COUNT, 0) + 1; // inc app start count
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(APP_START_COUNT, count);
            editor.putLong(PREF_LASTAPPSTARTTIME, now);
            // The threshold defaults to 2, so the second counted start raises the register
            // reminder; onReminderShown later moves the threshold.
            int reminderCount = getPreferences().getInt(APP_START_REMINDER_COUNT, 2);
            if (reminderCount <= count) {
                editor.putBoolean(SHOW_REGISTER_REMINDER, true);
            }
            // isShouldShowReminder reads stored preferences, not this editor's pending writes, so
            // a register flag set just above is not yet seen here.
            if (count > 5 && !isShouldShowReminder()) {
                editor.putBoolean(SHOW_REVIEW_REMINDER, true);
            }
            editor.apply();
        }
    }

    public String getColorAsHexString(int id) {
        // Masking drops the alpha byte and %06X pads to six digits: 0xFF3366CC becomes "#3366CC"
        // and 0xFF0000FF becomes "#0000FF".
        int color = getResources().getColor(id) & 0x00ffffff;
        return String.format("#%06X", color);
    }

    /**
     * An exception gives an empty string, which makes getRemoveAdsProductID return ".no_ads".
     */
    public String getPackageNameFromManifest() {
        try {
            return getPackageName();
        } catch (Exception err) {
            return "";
        }
    }

    public String getVersionName() {
        try {
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "?";
        }
    }

    public String getVersionCode() {
        int code = 0;
        // The code stays 0 when the package is not found.
        try { code = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode; } catch (PackageManager.NameNotFoundException e) {}
        return String.format("%d", code);
    }

    public int getVersionCodeInt() {
        int code = 0;
        try { code = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode; } catch (PackageManager.NameNotFoundException e) {}
        return code;
    }

    /**
     * With name 1.2 and code 34 this gives "v1.2", or "v1.2 (build 34, core v2.4.0)" when
     * showLibraryV is true.
     */
    public String getVersionNameFriendly(boolean showLibraryV) {
        String appVer = getVersionName();
        String appBuild = getVersionCode();
        String libVer = getLibraryVersionName();
        String ver = String.format("v%s", appVer);
        String build = String.format("(build %s, core v%s)", appBuild, libVer);
        if (!showLibraryV) return ver;
        return ver + " " + build;
    }

    public String getProductDescription() {
        String merchantShortCode = getProductMerchantShortCode();
        // An empty short code yields null; "X" yields " Version (X)" with a leading space.
        return merchantShortCode.isEmpty() ? null : String.format(" Version (%s)", merchantShortCode);
    }

    public String getProductMerchantShortCode() {
        return getResources().getString(StringResources.prodOptions_merchantShortCode);
    }

    public boolean getIsDebugBuild() {
        return getResources().getBoolean(ProdOptionIds.prodOptions_DebugBuild);
    }

    public String getAppNameAndEdition() {
        return getResources().getString(StringResources.long_app_name);
    }

    public boolean getProductRequiresRegistration() {
        return getResources().getBoolean(ProdOptionIds.prodOptions_requiresRegistration);
    }

    public boolean getProductRegistrationCanBeSkipped() {
        return getResources().getBoolean(ProdOptionIds.prodOptions_registrationCanBeSkipped);
    }

    public boolean getProdOptionsHideAccessibilityOptions() {
        return getResources().getBoolean(ProdOptionIds.prodOptions_hideAccessibilityOptions);
    }

    public int getProductCode() {
        return getResources().getInteger(IntegerResources.prodOptions_fatAPIProductCode);
    }

    public String getSupportURL() {
        return appendDeviceParams(getResources().getString(StringResources.prodOptions_SupportURL));
    }

    public String getFeedbackURL() {
        return appendDeviceParams(getResources().getString(StringResources.prodOptions_FeedbackURL));
    }

    public int getMinSearchChars() {
        return getResources().getInteger(IntegerResources.min_search_chars);
    }

    public String getBillingKey() {
        return getResources().getString(StringResources.prodOptions_billingKey);
    }

    /**
     * For package name p this is p.no_ads.
     */
    public String getRemoveAdsProductID() {
        return getPackageNameFromManifest() + "." + removeAdsSuffix;
    }

    public List<String> getAvailableProductIDs() {
        List<String> productIDs = new ArrayList<String>();
        // The remove-ads product is offered only while adverts are enabled remotely; otherwise the
        // list is empty.
        if (RemoteSettings.getInstance().getSettings().isAdvertsEnabled()) {
            productIDs.add(getRemoveAdsProductID());
        }
        return productIDs;
    }

    public boolean getShouldShowAdverts() {
        if (!RemoteSettings.getInstance().getSettings().isAdvertsEnabled()) return false;

        // Adverts show only when they are enabled remotely and the remove-ads product has not been
        // bought.
        return !BillingManager.getInstance(this, getBillingKey()).isPurchased(getRemoveAdsProductID());
    }

    public boolean getShouldShowDirection() {
        return getPreferences().getBoolean("show_compass_direction", true);
    }

    public boolean getShouldShowPanoramaBackgrounds() {
        if (!RemoteSettings.getInstance().getSettings().isPanoramasEnabled()) return false;
        return instance.getPreferences().getBoolean("show_panoramas", true);
    }

    public long getStopAlertRadius() {
        // The preference stores an index as a string. "0" to "4" map to 400, 750, 1000, 1250 and
        // 1500, and any other value gives 1000, the same as the default "2".
        String index = getPreferences().getString("stop_alert_radius_index", "2");
        if (index.equals("0")) return 400L;
        if (index.equals("1")) return 750L;
        if (index.equals("2")) return 1000L;
        if (index.equals("3")) return 1250L;
        if (index.equals("4")) return 1500L;
        return 1000L;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public void clearReviewReminderFlow() {
        SharedPreferences.Editor editor = instance.getPreferences().edit();
        editor.putBoolean(SHOW_REVIEW_REMINDER, false);
        editor.apply();
    }

    public boolean isOkToShowReviewReminderFlow() {
        return getPreferences().getBoolean(SHOW_REVIEW_REMINDER, false);
    }

    /**
     * The pending register flag and the user's consent, which defaults to true, must both hold.
     */
    public boolean isShouldShowReminder() {
        return getPreferences().getBoolean(SHOW_REGISTER_REMINDER, false)
                && getPreferences().getBoolean(PREF_OK_TO_REMIND, true);
    }

    /**
     * Clears the pending reminder and schedules the next one at the current count plus the stored
     * increment, then doubles the increment. From 2: shown at count 2, next at 4 with increment 4,
     * then at 8 with 8, then at 16 with 16. After that the increment stays 16.
     */
    public void onReminderShown() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(SHOW_REGISTER_REMINDER, false);
        int nextRemindInc = getPreferences().getInt(APP_START_NEXT_REMINDER_INC, 2);
        int currActStCt = getPreferences().getInt(APP_START_COUNT, 0);
        int newRemCt = currActStCt + nextRemindInc;
        editor.putInt(APP_START_REMINDER_COUNT, newRemCt);
        // double the reminder increment until it reaches 16
        if (nextRemindInc < 1 << 4) {
            nextRemindInc = nextRemindInc + nextRemindInc;
            Log.d("Reminder", "app starts to next reminder=[" + nextRemindInc + "]");
            editor.putInt(APP_START_NEXT_REMINDER_INC, nextRemindInc);
        }
        editor.apply();
    }

    public void setOkToRemind(boolean value) {
        Log.d("Reminder", "setting ok to remind=[" + value + "]");
        SharedPreferences.Editor editor = instance.getPreferences().edit();
        editor.putBoolean(PREF_OK_TO_REMIND, value);
        editor.apply();
    }

    public static final String APP_START_COUNT = "app_start_count_key";
    private static final String PREF_LASTAPPSTARTTIME = "last_app_start_time_key";
    private static final String APP_START_REMINDER_COUNT = "reminder_app_start_count_key";
    private static final String APP_START_NEXT_REMINDER_INC = "next_reminder_inc_key";
    private static final String PREF_OK_TO_REMIND = "pref_ok_to_remind_key";
    private static final String SHOW_REGISTER_REMINDER = "show_register_reminder_key";
    private static final String SHOW_REVIEW_REMINDER = "show_review_reminder_key";

    public boolean getIsScreenFairlyLarge(Context context) {
        // isTablet is true for a small screen layout, and such screens return false at once.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
        if (isTablet) return false;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Low-density displays return false whatever their size.
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return false;
        }
        // Only the longer side is compared with 801 pixels: 1280x800 landscape gives true, and
        // 480x800 portrait gives 800 < 801, so false.
        int width = display.getWidth();
        int height = display.getHeight();
        int fairlyBigPixelWidth = 801;
        if (width > height) { // Landscape - check for Big Width
            return width >= fairlyBigPixelWidth;
        }
        return height >= fairlyBigPixelWidth; // Portrait
    }

    public boolean showWarningIfNoInternet(Activity hostActivity) {
        // Returns true only when the dialog was shown. The disable_net_warnings preference or a
        // live connection returns false.
        if (getPreferences().getBoolean("disable_net_warnings", false)) return false; // ignore
        if (NetworkUtils.isConnected(getContext())) return false;
        DialogUtils.showMessage(hostActivity, getString(StringResources.error_cannot_do_no_internet),
                getAppNameAndEdition());
        return true;
    }

    /**
     * Reads and clears in one step, so each raised flag is reported to a single caller.
     */
    public boolean testAndClearShouldPollSystemAlerts() {
        boolean should = shouldPollSystemAlerts;
        shouldPollSystemAlerts = false;
        return should;
    }

    /**
     * The provider is created once, but initialise() runs on every call;
     * getDataProviderWithoutInitialising returns the same cached object without that call.
     */
    public TransitDataProvider getDataProvider() {
        if (dataProvider == null) {
            dataProvider = getDataProviderWithoutInitialising();
        }
        dataProvider.initialise();
        return dataProvider;
    }

    public TransitDataProvider getDataProviderWithoutInitialising() {
        if (dataProvider == null) {
            // The subclass factory is called until it returns a provider; a null result throws a
            // RuntimeException each time.
            dataProvider = getTransitDataProvider(getContext());
            if (dataProvider == null) {
                throw new RuntimeException("Error - the product has not provided a default bus data provider.");
            }
        }
        return dataProvider;
    }

    protected abstract TransitDataProvider getTransitDataProvider(Context context);

    public StopController getDataSource() {
        if (dataSource == null) {
            dataSource = new StopController(this);
        }
        return dataSource;
    }

    /**
     * synchronized so that concurrent first calls build one dispatcher.
     */
    public synchronized FirebaseJobDispatcher getJobDispatcher() {
        if (jobDispatcher == null) {
            jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        }
        return jobDispatcher;
    }

    public OverlayHolder getMapManagement() {
        if (mapManagement == null) {
            mapManagement = new OverlayHolder(this.getContext());
        }
        return mapManagement;
    }

    public VehicleTypeVisibility getVisibleVehicleTypesFilter() {
        if (visibleVehicleTypesFilter == null) {
            // Built once, from the remote vehicle types at the first call.
            visibleVehicleTypesFilter = new VehicleTypeVisibility(this, RemoteSettings.getInstance().getSettings().getVehicleTypes());
        }
        return visibleVehicleTypesFilter;
    }

    protected void initImageLoaderIfRequired() {
        // Create global configuration and initialize ImageLoader with this configuration
        boolean isInitialized = com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited();
        if (!isInitialized) {
            DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder();
            defaultOptionsBuilder.cacheInMemory(true);
            defaultOptionsBuilder.cacheOnDisk(true);
            DisplayImageOptions defaultOptions = defaultOptionsBuilder.build();

            File cacheDir = StorageUtils.getCacheDirectory(this);
            // 4 * 1024 * 1024 bytes gives a 4 MiB LRU memory cache.
            com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache memCache = new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(4 * 1024 * 1024);
            // The age limit is in seconds: 14 * 24 * 60 * 60 = 1,209,600, which is 14 days.
            com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache defaultDiskCache = new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache(cacheDir, 14 * 24 * 60 * 60L);

            ImageLoaderConfiguration.Builder defaultConfigurationBuilder =
                    new ImageLoaderConfiguration.Builder(this);
            defaultConfigurationBuilder.memoryCache(memCache);
            defaultConfigurationBuilder.diskCache(defaultDiskCache);
            defaultConfigurationBuilder.defaultDisplayImageOptions(defaultOptions);
            ImageLoaderConfiguration defaultConfiguration = defaultConfigurationBuilder.build();

            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(defaultConfiguration);
        }
    }

    // additional parameters for web
    private String appendDeviceParams(String website) {
        // Add query params with useful/possibly needed info.
        StringBuffer buf = new StringBuffer(website);
        try {
            // The query always opens with "?", so the base address must carry no query of its own.
            // The result reads
            // base?device_code=ANDROIDPHONE&app_version=…&app_id=…&os_version=…&device_model=….
            buf.append("?");
            buf.append("device_code=ANDROID");
            boolean isTablet = getResources().getBoolean(ProdOptionIds.isTablet);
            if (isTablet) {
                // TABLET or PHONE joins ANDROID directly, giving ANDROIDTABLET or ANDROIDPHONE.
                buf.append("TABLET");
            } else {
                buf.append ("PHONE");
            }

            buf.append("&");
            buf.append("app_version=");
            // Spaces become + and brackets and commas become percent codes: "v1.2 (build 34, core
            // v2.4.0)" becomes v1.2+%28build+34%2C+core+v2.4.0%29.
            buf.append(URLEncoder.encode(instance.getVersionNameFriendly(true), "UTF-8"));
            buf.append("&");

            buf.append("app_id=");
            // The application id is appended without encoding.
            buf.append(instance.getApplicationId());
            buf.append("&");
            buf.append("os_version=");
            // Build.VERSION.SDK gives the API level as a string.
            buf.append(Build.VERSION.SDK);
            buf.append("&");
            String deviceName = Build.MANUFACTURER + " " + Build.PRODUCT;
            buf.append("device_model=");
            buf.append(URLEncoder.encode(deviceName, "UTF-8"));
        } catch (UnsupportedEncodingException e) { // ignore
        }
        // Every Java platform must support UTF-8, so the catch is not expected to run; if it did,
        // the partly built query would be returned.
        return buf.toString();
    }
}
