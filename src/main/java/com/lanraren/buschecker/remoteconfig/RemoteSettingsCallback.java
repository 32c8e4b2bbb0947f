/*
 * Receives onError for both HTTP failures and unreadable documents.
 */
package com.lanraren.buschecker.remoteconfig;

/**
 * Result of RemoteSettings.initialise.
 */
public interface RemoteSettingsCallback {
    void onSuccess();

    void onError(RemoteSettingsError error);
}
