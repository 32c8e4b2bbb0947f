/*
 * Text response handler bound to one RemoteSettings and one callback. A success passes the raw
 * body on for parsing; a failure reports straight to the callback and leaves the settings
 * untouched.
 */
package com.lanraren.buschecker.remoteconfig;

import android.util.Log;

import app.device.Flags;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the settings document to RemoteSettings; any HTTP or network failure becomes an error.
 */
class RemoteSettingsResponseHandler extends TextHttpResponseHandler {
    final RemoteSettings settings;
    final RemoteSettingsCallback callback;

    RemoteSettingsResponseHandler(RemoteSettings settings, RemoteSettingsCallback callback) {
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        settings.onDocumentReceived(responseBody, callback);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        if (Flags.enabled) Log.w(RemoteSettings.TAG, "Remote settings request failed, status " + statusCode);
        // With no throwable the status becomes the message; for example, a 404 reply gives "HTTP
        // 404".
        callback.onError(new RemoteSettingsError(error != null ? error.toString() : "HTTP " + statusCode));
    }
}
