/*
 * When run, tells the manager held by its InterstitialAdListener to show the ad; it carries no
 * other state.
 */
package com.lanraren.buschecker.adverts;

/**
 * Shows the loaded interstitial once its allowed time has come.
 */
class ReloadRunnable implements Runnable {

    final InterstitialAdListener listener;

    ReloadRunnable(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.showAd();
    }
}
