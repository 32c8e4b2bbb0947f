/*
 * Runs on the thread that startInitialisation creates: it marks the application as initializing,
 * keeps a new AppInitializer in the static initializer field and starts it with a listener that
 * reports back through this runnable's app.
 */
package com.lanraren.buschecker;

import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.helpers.AppInitializer;

/**
 * Starts the asynchronous application initialisation.
 */
class InitRunnable implements Runnable {
    final MyApplication app;

    InitRunnable(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        if (Flags.enabled) {
            Log.i(MyApplication.TAG, "** APP Initialising...");
        }
        app.initializing = true;
        MyApplication.initializer = new AppInitializer(MyApplication.instance);
        MyApplication.initializer.start(new InitResultListener(this));
    }
}
