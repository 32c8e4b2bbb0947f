/*
 * Process-wide holder of remote settings. getInstance lazily creates one object, whose Settings
 * starts from an empty JSON object and is replaced whole when a document arrives. initialise
 * chooses a blocking or an asynchronous client by whether the calling thread has a Looper, then
 * sends the GET. RemoteSettingsResponseHandler passes the body back to onDocumentReceived, which
 * parses it, sets the flag and tells the callback. Both fields are volatile so other threads see
 * the new values.
 */
package com.lanraren.buschecker.remoteconfig;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONObject;

/**
 * App settings loaded once at start-up: a JSON document fetched by GET from the URL in the string
 * resource remote_settings_url. Until it has loaded, every value reads as unset.
 */
public class RemoteSettings {
    static final String TAG = RemoteSettings.class.getSimpleName();

    /**
     * Thirty seconds for the settings request.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private static RemoteSettings instance;

    /**
     * Never null: it starts as an empty document and is replaced only after a successful parse.
     */
    private volatile Settings settings;
    private volatile boolean initialised;

    private RemoteSettings() {
        settings = new Settings(new JSONObject());
    }

    /**
     * Synchronized so two threads can't each create an instance.
     */
    public static synchronized RemoteSettings getInstance() {
        if (instance == null) {
            instance = new RemoteSettings();
        }
        return instance;
    }

    /**
     * Reports through the callback once the document has been read; on any failure the previous
     * values stay.
     */
    public void initialise(Context context, RemoteSettingsCallback callback) {
        String url = context.getString(StringResources.remote_settings_url);
        if (Flags.enabled) Log.i(TAG, "Loading remote settings from " + url);

        // The start-up thread has no looper: there the request runs to its end on that thread.
        AsyncHttpClient client = Looper.myLooper() == null ? new SyncHttpClient() : new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MILLIS);
        client.get(context, url, null, new RemoteSettingsResponseHandler(this, callback));
    }

    public boolean isInitialised() {
        return initialised;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * A document that can't be read leaves the current values in place and reports an error.
     */
    void onDocumentReceived(String body, RemoteSettingsCallback callback) {
        try {
            settings = new Settings(new JSONObject(body));
            // Set only after the parse succeeds, so a bad document leaves isInitialised false.
            initialised = true;
        } catch (Exception e) {
            if (Flags.enabled) Log.e(TAG, "Failed to read remote settings " + e.toString());
            callback.onError(new RemoteSettingsError(e.toString()));
            return;
        }
        callback.onSuccess();
    }
}
