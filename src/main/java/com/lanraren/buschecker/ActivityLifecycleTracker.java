/*
 * Records when activities pause and resume, and raises the application's shouldPollSystemAlerts
 * flag after a long idle gap. MyApplication registers the tracker, which writes straight into that
 * application's lastPausedTime and shouldPollSystemAlerts fields.
 * testAndClearShouldPollSystemAlerts later reads and clears the flag.
 */
package com.lanraren.buschecker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.device.Flags;

import java.util.Date;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    final MyApplication app;

    ActivityLifecycleTracker(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Request a new poll of system alerts when no activity has been
        // paused or resumed for a while, e.g. after the app was in the background.
        final long idleTimeBeforePollingAlerts = 2 * 60 * 1000; // 2 mins

        // Pause and resume both stamp lastPausedTime, so the gap runs from the latest of either. A
        // pause at 0 ms and a resume at 180,000 ms gives 180,000 > 120,000, which requests
        // polling; a resume after 60,000 ms does not. lastPausedTime starts at 0, so the first
        // resume always passes.
        long now = new Date().getTime();
        long lastTime = app.lastPausedTime;
        if (now - lastTime > idleTimeBeforePollingAlerts) {
            app.shouldPollSystemAlerts = true;
            if (Flags.enabled) {
                Log.d(MyApplication.TAG, "Setting mShouldPollSystemAlerts true");
            }
        }
        app.lastPausedTime = now;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        app.lastPausedTime = new Date().getTime();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
