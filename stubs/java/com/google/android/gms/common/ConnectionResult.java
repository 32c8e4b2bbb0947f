// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect (here it always can).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    /** No stand-in failure has a resolution to start. */
    public boolean hasResolution() {
        return false;
    }

    /**
     * Starts nothing here, unlike the library, which starts the resolution activity.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
