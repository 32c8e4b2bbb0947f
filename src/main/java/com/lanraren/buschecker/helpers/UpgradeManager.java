/*
 * Runs the work needed when the app starts after an install or upgrade, keeping version numbers
 * and pending-work flags in the app's shared preferences. start compares the stored client version
 * code with the current one. On a first run it records the versions and runs deferred work, and on
 * an unchanged version it runs deferred work only. On a change it moves the old versions to the
 * previous-version keys, records the new ones, resets the upgrade-info flag and runs the
 * version-gated steps in runUpgrade. Every path either calls the callback given to start or passes
 * that call to FavouritesMigrationCallback or FavouritesRefreshCallback after an asynchronous
 * favourites lookup. A failed favourites migration or refresh is recorded so runDeferredUpgrade
 * can retry it later.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.database.LegacyDatabaseNames;
import com.lanraren.buschecker.datamodel.v2.internal.StopDescriptor;
import com.lanraren.buschecker.providers.TransitDataProvider;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.lanraren.buschecker.userdata.TransitStopsFetchLauncher;

import app.device.Flags;

import java.util.ArrayList;
import java.util.List;

public class UpgradeManager {

    /**
     * Set by start and read by every completion path, including the two refresh callbacks, so
     * start must run before runDeferredUpgrade or runUpgrade.
     */
    UpgradeCallback callback;
    
    //Shared prefs keys
    private static final String LAST_INSTALLED_VERSION = "LAST_INSTALLED_VERSION";
    private static final String LAST_INSTALLED_CLIENT_VERSION = "LAST_INSTALLED_CLIENT_VERSION";
    private static final String PREVIOUS_INSTALLED_VERSION = "PREVIOUS_INSTALLED_VERSION";
    private static final String PREVIOUS_INSTALLED_CLIENT_VERSION = "PREVIOUS_INSTALLED_CLIENT_VERSION";

    private static final String LEGACY_TRANSIT_STOP_USER = "legacy_transit_stop_user";
    private static final String HAVE_SHOWN_UPGRADE_INFO = "have_shown_upgrade_info";
    private static final String HAVE_SHOWN_NEW_STOP_BOARD_INFO = "have_shown_new_stop_board_info";
    private static final String DEFERRED_FAVES = "DEFERRED_FAVES_UPGRADE";
    private static final String NEED_TO_REFRESH_FAVES = "NEED_TO_REFRESH_FAVES";
    private static final String NEED_TO_FIX_EV_DATE = "NEED_TO_FIX_EV_DATE";
    private static final String TAG = "o";



    static String getTag()
    {
        return TAG;
    }

    public static void setPreviousInstalledVersions(int newClientVerions, int newVersion) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putInt(PREVIOUS_INSTALLED_CLIENT_VERSION, newClientVerions);
        ed.putInt(PREVIOUS_INSTALLED_VERSION, newVersion);
        ed.apply();
    }

    /**
     * -1 means no version has been recorded yet; start treats both stored versions being -1 as a
     * first run.
     */
    public static int getLastInstalledClientVersion()
    {
        return MyApplication.AppConfig.getPreferences().getInt(LAST_INSTALLED_CLIENT_VERSION, -1);
    }

    public static int getLastInstalledVersion()
    {
        return MyApplication.AppConfig.getPreferences().getInt(LAST_INSTALLED_VERSION, -1);
    }

    public static void setNeedToRefreshFaves(boolean needs) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putBoolean(NEED_TO_REFRESH_FAVES, needs);
        ed.apply();
    }

    /**
     * Defaults to true, so an install that has never stored this key runs fixEvDate once on its
     * first deferred run.
     */
    public static boolean needsEvDateFix() {
        return MyApplication.AppConfig.getPreferences().getBoolean(NEED_TO_FIX_EV_DATE, true);
    }

    /**
     * Defaults to false; FavouritesRefreshCallback sets it true when a refresh fails and false
     * when one succeeds.
     */
    public static boolean needsFavesRefresh() {
        return MyApplication.AppConfig.getPreferences().getBoolean(NEED_TO_REFRESH_FAVES, false);
    }

    public static int getPreviousInstalledClientVersion() {
        return MyApplication.AppConfig.getPreferences().getInt(PREVIOUS_INSTALLED_CLIENT_VERSION, -1);
    }

    public static boolean hasShownNewStopBoardInfo() {
        return MyApplication.AppConfig.getPreferences().getBoolean(HAVE_SHOWN_NEW_STOP_BOARD_INFO, false);
    }

    public static boolean hasShownUpgradeInfo() {
        return MyApplication.AppConfig.getPreferences().getBoolean(HAVE_SHOWN_UPGRADE_INFO, false);
    }

    /**
     * Returns false once the info is marked shown. With no previous version it counts as a first
     * run and returns true; otherwise it returns true only when the current version code differs
     * from the previous one. Example: previous 41 and current 42 give true until
     * setShownUpgradeInfo(true) is called.
     */
    public static boolean shouldShowUpgradeInfo() {
        final int previousClientVersion = getPreviousInstalledClientVersion();

        if (hasShownUpgradeInfo()) {
            return false;
        } else if (previousClientVersion == -1) {
            return true; //First time
        } else { //Upgrading
            return MyApplication.AppConfig.getVersionCodeInt() != previousClientVersion;
        }
    }

    /**
     * Clears the stored transit stops and then the pending flag, so it runs once until the flag is
     * set again.
     */
    private void fixEvDate()
    {
            TransitStopsFetchLauncher.clearStops(MyApplication.AppConfig.getContext());
        setNeedToFixEvDate(false);
    }

    private void refreshFavourites()
    {
        List<String> codes = PlaceFavorites.getUserFavouriteCodes(MyApplication.AppConfig.getContext());
        List<StopDescriptor> stopDescriptors = new ArrayList<>(codes.size());

        for(String code : codes)
        {
            // Only the code is known here; the other two descriptor fields are null.
            stopDescriptors.add(new StopDescriptor(code, null, null));
        }

        // With no favourites there is nothing to look up, so success is reported at once and
        // NEED_TO_REFRESH_FAVES is left unchanged.
        if(stopDescriptors.size() == 0)
        {
            if(Flags.enabled) Log.i(getTag(), "No Favourite TransitStops to refresh.");
            callback.onSuccess();
        } else {
            FavouriteStopsRefresher refresher = new FavouriteStopsRefresher(MyApplication.AppConfig.getContext());
            // Completion is asynchronous: FavouritesRefreshCallback updates the refresh flag and
            // then reports to callback.
            refresher.refresh(stopDescriptors, new FavouritesRefreshCallback(this));
        }
    }

    private void removeLegacyDatabase()
    {
        //Remove legacy database files...
        final String providerCode = TransitDataProvider.getProviderCode(MyApplication.AppConfig);
        final String legacyDatabaseName = LegacyDatabaseNames.getDatabaseName(providerCode);
        // deleteDatabase returns false when nothing was deleted; the result is only logged and the
        // upgrade continues either way.
        final boolean success = MyApplication.AppConfig.getContext().deleteDatabase(legacyDatabaseName);

        if (Flags.enabled) {
            if(success) {
                Log.i(getTag(), "Removed legacy database " + legacyDatabaseName);
            } else {
                Log.w(getTag(), "Failed to remove legacy database " + legacyDatabaseName);
            }
        }
    }

    /**
     * Retries pending work when start finds no version change. The EV date fix runs first and
     * synchronously, then at most one favourites step runs, with a deferred migration taking
     * priority over a pending refresh. If both are pending, the refresh waits for a later start
     * after the migration has cleared its marker.
     */
    void runDeferredUpgrade()
    {
        if(needsEvDateFix())
            fixEvDate();
        final int deferredFavesDbVersion = getDeferredFavesUpgrade();
        // Zero means no migration is pending; any other value is the old favourites database
        // version to migrate from.
        if (deferredFavesDbVersion != 0) {
            migrateFavourites(deferredFavesDbVersion);
            //Migrate will callback appropriate method
        } else if (needsFavesRefresh()) {
            refreshFavourites();
            //Refresh will callback appropriate method
        } else {
            callback.onSuccess();
        }
    }

    public static void setLegacyTransitStopUser(boolean legacyTransitStopUser) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putBoolean(LEGACY_TRANSIT_STOP_USER, legacyTransitStopUser);
        ed.apply();
    }

    public static void setNeedToFixEvDate(boolean needs) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putBoolean(NEED_TO_FIX_EV_DATE, needs);
        ed.apply();
    }

    public static void setLastInstalledVersions(int newClientVerions, int newVersion) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putInt(LAST_INSTALLED_CLIENT_VERSION, newClientVerions);
        ed.putInt(LAST_INSTALLED_VERSION, newVersion);
        ed.apply();
    }

    public static boolean isLegacyTransitStopUser() {
        return MyApplication.AppConfig.getPreferences().getBoolean(LEGACY_TRANSIT_STOP_USER, false);
    }

    public static void setShownUpgradeInfo(boolean shown) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putBoolean(HAVE_SHOWN_UPGRADE_INFO, shown);
        ed.apply();
    }

    private void migrateFavourites(final int oldDbVersion)
    {
        Context context = MyApplication.AppConfig.getContext();

        List<StopDescriptor> stops = FavouritesLoader.loadFavourites(context, oldDbVersion);

        // A null or empty list is reported as failure; the deferred marker is not changed here, so
        // a deferred run with this version tries again next time.
        if((stops == null) || (stops.size() <= 0)) {
            if (Flags.enabled)
                Log.w(getTag(), "Couldn't migrate old favourite stops from version " + oldDbVersion);
            callback.onFailure("Couldn't migrate old favourite stops");
        } else {
            final List<StopDescriptor> missingStopCodeFavourites = new ArrayList<>(stops.size()); //Favourites recorded by code only, need to be looked up

            for (final StopDescriptor stop : stops) {

                if (stop.getPlacePoint() == null) {
                    missingStopCodeFavourites.add(stop);
                }
            }

            // When every favourite already has a place point no lookup is needed, so they are
            // added directly and success is reported synchronously.
            if (missingStopCodeFavourites.size() == 0) {
                if (Flags.enabled) Log.i(getTag(), "No favourite TransitStops to migrate.");
                for (final StopDescriptor stop : stops) {
                    PlaceFavorites.addPlaceFavourite(context, stop.getPlacePoint());
                }
                callback.onSuccess();
            } else {
                final FavouriteStopsRefresher refresher = new FavouriteStopsRefresher(MyApplication.AppConfig.getContext());
                // Only the code-only favourites are looked up, but the callback gets the full list
                // and re-adds all of them once the lookup succeeds.
                refresher.refresh(missingStopCodeFavourites, new FavouritesMigrationCallback(this, stops, context, oldDbVersion));
            }
        }
    }

    public static void setShownNewStopBoardInfo(boolean shown) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putBoolean(HAVE_SHOWN_NEW_STOP_BOARD_INFO, shown);
        ed.apply();
    }

    public static int getDeferredFavesUpgrade() {
        return MyApplication.AppConfig.getPreferences().getInt(DEFERRED_FAVES, 0);
    }

    public static void setDeferredFavesUpgrade(int version) {
        SharedPreferences.Editor ed = MyApplication.AppConfig.getPreferences().edit();
        ed.putInt(DEFERRED_FAVES, version);
        ed.apply();
    }

    public void start(UpgradeCallback cb)
    {
        callback = cb;

        final int lastInstalledPubliclyVersion = getLastInstalledVersion();
        final int lastInstalledClientVersion = getLastInstalledClientVersion();
        final int currentVersionCode = MyApplication.AppConfig.getVersionCodeInt();
        final int currentPubliclyVersion = MyApplication.AppConfig.getLibraryVersionCode();

        //First installed version? or first install since upgrading to version with this change:
        if((lastInstalledPubliclyVersion == -1)  && (lastInstalledClientVersion == -1))
        {
            // Reached only when both stored versions are -1; if just one is missing, the else
            // branch below compares client versions.
            setLastInstalledVersions(currentVersionCode, currentPubliclyVersion);

            runDeferredUpgrade();
        } else { //not first without any saved stored version numbers
            //Is there an upgrade that needs doing?
            if(lastInstalledClientVersion == currentVersionCode)
            {
                // Only the client version code is compared; a change in the library version alone
                // does not start an upgrade.
                runDeferredUpgrade();
            } else {
                // The old values become the previous versions before the current ones overwrite
                // them, and shouldShowUpgradeInfo reads the previous client version.
                setPreviousInstalledVersions(lastInstalledClientVersion, lastInstalledPubliclyVersion);
                setLastInstalledVersions(currentVersionCode, currentPubliclyVersion);
                setShownUpgradeInfo(false);//Reset this flag as now upgrading version
                // Passes the old library version, which selects the upgrade steps.
                runUpgrade(lastInstalledPubliclyVersion);
            }
        }
    }

    /**
     * Applies version-gated steps for the old library version. The first checks are independent,
     * so an old install runs every step whose threshold it is below, while exactly one favourites
     * branch runs. Example: from 2300 it sets the legacy flag, removes the legacy database, fixes
     * EV dates and migrates favourites from database version 2. From 3335 it fixes EV dates and
     * refreshes favourites. From 3400 it fixes EV dates and reports success.
     */
    void runUpgrade(int oldInstalledPubliclyVersion)
    {
        // commit writes synchronously before any step runs, so the flag is saved even when the
        // version is rejected below.
        MyApplication.AppConfig.getPreferences().edit().putBoolean("APP_EVER_UPDATED", true).commit();

        if(oldInstalledPubliclyVersion < 1200) {
            // start has already stored the new versions, so the next start sees an unchanged
            // version and runs only the deferred work.
            callback.onFailure("Unsupported version.");
            return;
        }

        if(oldInstalledPubliclyVersion < 3200) {
            //Set legacy user flag
            setLegacyTransitStopUser(true);
        }

        if(oldInstalledPubliclyVersion < 3300) {
            removeLegacyDatabase();
        }

        if (oldInstalledPubliclyVersion < 20000) {
            // This covers every supported old version below 20000, including ones that need no
            // favourites work.
            fixEvDate();
        }

        if (oldInstalledPubliclyVersion < 2400) {
            // The favourites database version that FavouritesLoader reads for installs older than
            // 2400.
            final int favesDbVersion = 2;
            migrateFavourites(favesDbVersion);
        } else if(oldInstalledPubliclyVersion < 3300) {
            final int favesDbVersion = 3;
            migrateFavourites(favesDbVersion);
        } else if (oldInstalledPubliclyVersion < 3340) {
            refreshFavourites();
            //Refresh will callback appropriate method
        } else {
            callback.onSuccess();
        }
    }
}
