/*
 * Loads and shows a single interstitial ad at a time, gated by an InterstitialPolicy built from
 * remote settings. refreshInterstitial checks, in order, whether adverts are allowed, the caller's
 * flag, this instance's enabled flag and any load or show in progress. Only then does it evaluate
 * the policy and either load an ad or record whether later refreshes may try again.
 * loadInterstitial attaches an InterstitialAdListener that reads and writes the shared fields
 * handler, lock, loading, showing, destroyed and nextAllowedTime. destroy cancels the scheduled
 * shows tagged with lock and detaches the ad.
 */
package com.lanraren.buschecker.adverts;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanraren.advertising.data.AdMobAdRequestBuilder;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.ads.AdBundles;
import com.lanraren.buschecker.ads.InterstitialConfig;
import com.lanraren.buschecker.ads.InterstitialPolicy;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.device.Flags;

import java.util.Date;

public class InterstitialManager
{
    private static final String TAG = "g";

    private InterstitialPolicy configRequest;
    Handler handler;
    /**
     * Token object for posted messages, so destroy() removes only this manager's scheduled shows.
     */
    final Object lock = new Object();
    boolean loading;
    boolean showing;
    /**
     * Volatile so a destroy() is seen by ad callbacks and posted runnables.
     */
    volatile boolean destroyed;
    /**
     * Once set false by a policy decision, every later refresh returns early; nothing in this
     * class sets it back to true.
     */
    private boolean enabled = true;

    private InterstitialAd interstitialAd;
    /**
     * Earliest time the listener may show a loaded ad, taken from the policy decision's showUntil.
     */
    Date nextAllowedTime;

    public InterstitialManager(Handler handler){

        // With no handler given, new Handler() binds to the calling thread's Looper, so the
        // constructor must then run on a thread that has one.
        if(handler != null){
            this.handler = handler;
        }else{
            this.handler = new Handler();
        }
    }

    static String getTag(){
        return TAG;
    }

    void showAd() {

        if (destroyed) {
            return;
        }

        // The capping window starts whenever a show is attempted, before the loaded check.
        if(configRequest != null) {
            configRequest.startCappingWindow();
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            showing = true;
            loading = false;
            interstitialAd.show();
        }

    }

    public void destroy() {

        destroyed = true;
        handler.removeCallbacksAndMessages(lock);

        if (interstitialAd != null) {
            // Detaching the listener stops late ad callbacks from changing this manager's flags.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        loading = false;
    }

    public void refreshInterstitial(Context context, boolean enableInterstitial) {

        if(!MyApplication.instance.getShouldShowAdverts()){
            return;
        }

        // A caller turning interstitials off tears down any pending or loaded ad through
        // destroy().
        if(!enableInterstitial){

            if (Flags.enabled) Log.i(TAG, "Not considering interstitial since StopBoard.enableInterstitial false");

            destroy();
            return;
        }

        if(!enabled){
            return;
        }


        // Prevents a second request while one ad is loading or on screen.
        if (loading || showing) {
            return;
        }


        // Config is rebuilt from remote settings on each refresh, so changed cap count, window,
        // initial delay and interval take effect on the next call.
        InterstitialConfig config = new InterstitialConfig();
        config.setConfigName("TRANSITVIEW_INTERSTITIAL_CONFIG");
        config.setMaxRequests(RemoteSettings.getInstance().getSettings().getInterstitialCapCount());
        config.setCappingWindow(RemoteSettings.getInstance().getSettings().getInterstitialCapWindow());
        config.setMinDaysSinceLaunch(RemoteSettings.getInstance().getSettings().getInterstitialInitialDelay());
        config.setDelaySeconds(RemoteSettings.getInstance().getSettings().getInterstitialMinInterval());

        configRequest = new InterstitialPolicy( config );

        InterstitialPolicy.Decision decision = configRequest.evaluate();

        if (decision.show) {

            nextAllowedTime = decision.showUntil;

            loadInterstitial(context);
        }else{

            if (!TextUtils.isEmpty(decision.reason)) {
                if (Flags.enabled) Log.i(TAG, decision.reason);
            }

            // When no ad is due, countRequest decides whether this instance keeps retrying on
            // later refreshes.
            enabled = decision.countRequest;
        }
    }

    /**
     * loading is set before the request so refreshInterstitial won't start another; the listener
     * clears it on failure and showAd clears it on show.
     */
    void loadInterstitial(Context context) {
        loading = true;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(RemoteSettings.getInstance().getSettings().getValue("TRANSITVIEW_ADMOBINTERSTITIAL"));
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        AdRequest request = AdMobAdRequestBuilder.assembleStandardAdRequest( AdBundles.createAdRequestInfo() );
        interstitialAd.loadAd(request);
    }
}
