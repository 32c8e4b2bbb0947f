/*
 * Relays interstitial ad events into the InterstitialManager's package-private state: open and
 * close set and clear showing, and a failed load clears loading. A loaded ad is shown at once, or
 * its show is scheduled on the manager's handler, tagged with manager.lock, until nextAllowedTime.
 * The tag lets destroy() remove every pending scheduled show in one call.
 */
package com.lanraren.buschecker.adverts;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

import app.device.Flags;

import java.util.Date;

class InterstitialAdListener extends AdListener {

    final InterstitialManager manager;

    InterstitialAdListener(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        manager.showing = false;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (Flags.enabled) {
            Log.w(InterstitialManager.getTag(), "No AdMob interstitial available for display.");
        }
        manager.loading = false;
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Skips showing once the manager is destroyed, because a load can complete after
        // destroy().
        if (!manager.destroyed) {

            long delay = 0;

            if (manager.nextAllowedTime != null) {
                long now = new Date().getTime();
                // The wall-clock gap becomes an uptime offset: if nextAllowedTime is 30 s away,
                // delay is 30000 and the runnable is posted at uptimeMillis() + 30000; a time
                // already past gives delay <= 0 and an immediate show.
                delay = manager.nextAllowedTime.getTime() - now;
            }

            if (delay <= 0) {

                manager.showAd();

            } else {

                // Delay showing until the allowed time has been reached
                manager.handler.postAtTime(
                        new ReloadRunnable(this),
                        manager.lock,
                        SystemClock.uptimeMillis() + delay);
            }
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        manager.showing = true;
    }
}
