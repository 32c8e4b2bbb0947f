/*
 * Receives the initializer's result, stores it on the application and wakes threads blocked in
 * blockUntilInitialized. It sets initialized, initError and initializing on the MyApplication
 * reached through the starting InitRunnable. On failure it also sends a startup_error analytics
 * event.
 */
package com.lanraren.buschecker;

import android.os.Bundle;
import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.helpers.AppInitializer;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records the outcome of the application initialisation and releases waiting threads.
 */
class InitResultListener implements AppInitializer.InitCallback {
    final InitRunnable starter;

    InitResultListener(InitRunnable starter) {
        this.starter = starter;
    }

    @Override
    public void onInitResult(boolean result, String error) {
        if (result) {
            starter.app.initialized = true;
            if (Flags.enabled) {
                Log.i(MyApplication.TAG, "** APP Initialized OK...");
            }
            starter.app.initError = null;
        } else {
            starter.app.initialized = false;
            if (Flags.enabled) {
                Log.w(MyApplication.TAG, "** APP Initialized NOT OK...");
            }
            if (Flags.enabled) {
                Log.e(MyApplication.TAG, "Error initializing: " + (error != null ? error : "No_Info"));
            }
            // The raw error, which may be null, goes to analytics, while the log line above
            // substitutes No_Info.
            Bundle bundle = new Bundle();
            bundle.putString ("error_message", error);
            FirebaseAnalytics.getInstance(starter.app).logEvent("startup_error", bundle);
            starter.app.initError = error;
        }
        // State is written before the latch is signalled, so a woken thread reads the final
        // initialized and initError values. Clearing initializing lets a later
        // blockUntilInitialized start a fresh run after a failure.
        starter.app.initializing = false;
        starter.app.initLatch.signal();
    }
}
