/*
 * Immutable carrier of one message, built from an exception's text or an HTTP status.
 */
package com.lanraren.buschecker.remoteconfig;

/**
 * Why the remote settings could not be loaded.
 */
public class RemoteSettingsError {
    private final String message;

    public RemoteSettingsError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
