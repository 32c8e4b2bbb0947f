/*
 * Runs app start-up as a chain in which each step ends in an on...Result method; that method
 * either reports failure to the stored InitCallback or calls the next step. The order is the Play
 * Services check in start, remote settings (the only asynchronous step, resumed by
 * InitRemoteSettingsListener), billing, initFavorites, initDataProvider, persistent user settings,
 * Fabric, then complete. start must run first because it stores the callback that every step
 * reports to.
 */
package com.lanraren.buschecker.helpers;

import android.util.Log;

import app.device.Flags;
import billing.BillingManager;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Coordinates the separate initialisation tasks, which run one after another.
 */

public class AppInitializer {
	private static final String TAG = "E";
	MyApplication app;
	InitCallback callback;

    BillingManager billingClient = null;
   	RemoteSettings remoteSettings = null;


	public AppInitializer(MyApplication app) {
		this.app = app;
	}


	/**
	 * Lets BillingRefreshListener log under the same tag.
	 */
	static String getTag() {
		return TAG;
	}


	void initBilling() {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: initBilling.");
		}

        billingClient = BillingManager.getInstance(app, app.getBillingKey());

        // The restore reports to its own listener, which only logs; the chain does not wait for it
        // and goes straight on to onBillingResult with success.
        billingClient.restorePurchases(new BillingRefreshListener(this));

		onBillingResult(true, null);
	}


	void onDataProviderResult(boolean success, String errorMessage) {
	 	if(!success) {
			callback.onInitResult(false, errorMessage);
	 	} else {
			initDataProvider();
	 	}
	}

	void onPersistentSettingsResult(boolean success, String errorMessage) {
	 	if(!success) {
			callback.onInitResult(false, errorMessage);
	 	} else {
	 		initFabric();
	 	}
	}


	/**
	 * Called by InitRemoteSettingsListener when remote settings succeed or fail; success moves on
	 * to billing.
	 */
	void onRemoteSettingsResult(boolean success, String errorMessage) {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: onInitRemoteSettingsComplete.");
		}

		if(!success) {
			callback.onInitResult(false, errorMessage);
	 	} else {
			initBilling();
	 	}
	}


	void initPersistentUserSettings() {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: initPersistentUserSettings.");
		}

		// Success depends only on whether the data source can open its settings store.
		if(app.getDataSource().canOpenSettings()) {
			onPersistentSettingsResult(true, null);
		} else {
			onPersistentSettingsResult(false, "Sorry, but we failed to initializeAsync the PersistentUserSettings.   Please try re-installing the app.");
		}
	}


	void initRemoteSettings() {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: initRemoteSettings.");
		}

		remoteSettings = RemoteSettings.getInstance();
        remoteSettings.initialise(app, new InitRemoteSettingsListener(this));
	}


	void complete() {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: Complete.");
		}
		callback.onInitResult(true, null);
	}


	public void start(InitCallback callback) {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: BEGIN.");
		}

		this.callback = callback;

		// Any result code other than SUCCESS, such as missing, outdated or disabled services,
		// stops start-up before any other step runs.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(app);
		boolean playServicesAvailable = resultCode == ConnectionResult.SUCCESS;

		if(!playServicesAvailable) {
			callback.onInitResult(false, "Google Play Services not available.");
		} else {
			initRemoteSettings();
		}
    }




	void initDataProvider() {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: initDataProvider.");
		}

		// Only checks a flag the data provider already holds and loads nothing; success leads
		// through onFavoritesResult to persistent settings.
		if(app.getDataProvider().getIsInitialised()) {
			onFavoritesResult(true, null);
		} else {
			onFavoritesResult(false, "Sorry, but we failed to initializeAsync the data provider.   Please try re-installing the app.");
		}
	}


	void initFabric() {
    	// Reads the Fabric settings from the remote settings loaded earlier in the chain, then
    	// completes without any result check.
    	MyApplication.AppConfig.initFabricIfRequired(RemoteSettings.getInstance().getSettings().getFabricSetting(), RemoteSettings.getInstance().getSettings().getFabricKitSetting());
		complete();
	}


	void initFavorites() {
		if(Flags.enabled) {
			Log.i(TAG, "Initializer: initFavorites.");
		}
		onDataProviderResult(true, null);
	}


	void onFavoritesResult(boolean success, String errorMessage) {
		if(!success) {
			callback.onInitResult(false, errorMessage);
		} else {
		 	initPersistentUserSettings();
		}
	}


	void onBillingResult(boolean success, String errorMessage) {
		if(!success) {
			callback.onInitResult(false, errorMessage);
		} else {
			initFavorites();
		}
	}

	public static interface InitCallback {
		void onInitResult(boolean success, String errorMessage);
	}
}
