/*
 * Decides whether an interstitial may be shown now and keeps the counters behind that choice.
 * evaluate reads the stored first-request date, request count and cap expiry, applies its checks
 * in a fixed order (first launch, clock skew, minimum days, ignored requests, cap) and returns a
 * Decision. It writes the first date and the count itself, but the cap is stored only when the
 * caller invokes startCappingWindow.
 */
package com.lanraren.buschecker.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;

import java.util.Date;

/**
 * Decides when an interstitial may appear. The first-request date, request count and cap expiry
 * are kept in SharedPreferences named by the config, so different configs keep separate state.
 */
public class InterstitialPolicy {

    /**
     * This is the result of evaluate: whether to show, the time until which to keep showing (null
     * when not shown), whether the request counts, and a reason that may be null. As an inner
     * class it needs a policy instance to be built.
     */
    public class Decision {
        public final boolean show;
        public final Date showUntil;
        public final boolean countRequest;
        public final String reason;

        public Decision(boolean show, Date showUntil, boolean countRequest, String reason) {
            this.show = show;
            this.showUntil = showUntil;
            this.countRequest = countRequest;
            this.reason = reason;
        }
    }

    /**
     * Supplies the config name, minimum days and maximum requests; it is consulted on every call,
     * not copied.
     */
    InterstitialConfig config;
    public InterstitialPolicy(InterstitialConfig config) {
        this.config = config;
    }

    /**
     * The preferences file is keyPrefix plus the config name, and each entry is the config name,
     * an underscore and one of these keys; for example, a config named A stores its count as
     * A_IRequests in InterstitialConfig_A.
     */
    static String keyPrefix = "InterstitialConfig_";
    static String requestCountKey = "IRequests";
    static String firstRequestDateKey = "IFirstEverRequestDate";
    static String cappedUntilKey = "ICappedUntilDate";

    /** Decides whether an interstitial should be shown now. */
    public Decision evaluate() {
        long now_ms = new Date().getTime();

        boolean count_request = false;
        boolean should_show;
        String reason = null;

        Date firstRequestDate = getFirstRequestDate();

        // With no stored date the call is treated as the first launch: today is recorded as the
        // start date and nothing is shown.
        if (firstRequestDate == null) {
            should_show = false;
            setFirstRequestDate(new Date());
            count_request = true;
            reason = "Not showing interstitial - first ever launch.";
        } else {
            // This is the number of milliseconds since the stored first request; it is negative
            // only when the clock now reads earlier than that date.
            long elapsed_since_launch_ms = now_ms - firstRequestDate.getTime();
            // A start date in the future, such as after a clock change, suppresses the advert and
            // leaves reason null.
            if (elapsed_since_launch_ms < 0) {
                should_show = false;
                count_request = true;
                // the first request date lies in the future
            } else {
                // Integer division counts only whole days, e.g. 47 hours gives 1 day.
                long elapsed_days = elapsed_since_launch_ms / (1000 /* milliseconds in a second */ * 60 /* seconds in a minute */ * 60 /* minutes in an hour */ * 24);
                if (elapsed_days < config.getMinDaysSinceLaunch()) {
                    should_show = false;
                    // Requests during the first days are neither counted nor stored, so they don't
                    // use up the ignored requests.
                    count_request = false;
                    reason = "Not showing interstitial - less than X days since launch.";
                } else {
                    int requestCount = getRequestCount();
                    // The request count only goes up while it is at or below the maximum, so the
                    // counter stops at max+1. With max = 3, calls that get this far are suppressed
                    // until the fifth one.
                    if (requestCount > config.getMaxRequests()) {
                        // Showing the advert here does not start the cap; callers must call
                        // startCappingWindow themselves.
                        if (isCapped(now_ms)) {
                            should_show = false;
                            count_request = true;
                            reason = "Not showing interstitial - capping at maximum one per X minutes.";
                        } else {
                            should_show = true;
                            count_request = true;
                        }
                    } else {
                        should_show = false;
                        // Within evaluate, the stored count rises here and nowhere else, while
                        // count_request stays false.
                        setRequestCount(requestCount + 1);
                        count_request = false;
                        reason = "Not showing interstitial - ignoring the first valid X requests.";
                    }
                }
            }
        }

        Date showUntil = null;
        if (should_show) {
            // The display window comes from remote settings, not from the config's delaySeconds,
            // e.g. 5 s gives showUntil = now + 5000 ms.
            long delay = RemoteSettings.getInstance().getSettings().getInterstitialShowSeconds() * 1000L;
            showUntil = new Date(now_ms + delay);
        }

        return new Decision(should_show, showUntil, count_request, reason);

    }

    Date getFirstRequestDate() {
        SharedPreferences prefs = getPreferences();
        String key = prefixedKey(firstRequestDateKey);
        return readDate(prefs, key);
    }

    /**
     * The file is opened in private mode, and the config name appears both in the file name and in
     * each key, so two configs never share an entry.
     */
    SharedPreferences getPreferences() {
        String key = keyPrefix + config.getConfigName();
        return MyApplication.AppConfig.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    int getRequestCount() {
        SharedPreferences prefs = getPreferences();
        String key = prefixedKey(requestCountKey);
        // A missing count reads as 0.
        return prefs.getInt(key, 0);
    }

    Date getCappedUntilDate() {
        SharedPreferences prefs = getPreferences();
        String key = prefixedKey(cappedUntilKey);
        return readDate(prefs, key);
    }

    /** Returns true while presenting another interstitial is capped. */
    private boolean isCapped(long now_ms) {
        Date cappedUntil = getCappedUntilDate();
        // The cap lifts at exactly cappedUntil; there is no cap if none was ever stored.
        return cappedUntil != null && cappedUntil.getTime() - now_ms > 0;
    }

    public void startCappingWindow() {
        // The length comes from the remote minutes setting, e.g. 10 min = 600000 ms, not from the
        // config's cappingWindow.
        long capping_ms = RemoteSettings.getInstance().getSettings().getInterstitialCappingMinutes() * 60L /* seconds in a minute */ * 1000L;
        // The window starts when this method is called, not when evaluate decided to show.
        long now_ms = new Date().getTime();
        long cappingLift_ms = now_ms + (capping_ms);
        setCappedUntilDate(new Date(cappingLift_ms));
    }

    void setCappedUntilDate(Date date) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor modifier = prefs.edit();
        // Stored as epoch milliseconds, which readDate turns back into a Date.
        modifier.putLong(prefixedKey(cappedUntilKey), date.getTime());
        // commit() writes synchronously, so the stored value is visible to the next evaluate call.
        modifier.commit();
    }

    void setFirstRequestDate(Date date) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor modifier = prefs.edit();
        modifier.putLong(prefixedKey(firstRequestDateKey), date.getTime());
        // Written only on the first evaluate, when no date is stored, and never changed afterwards
        // by this class.
        modifier.commit();
    }

    void setRequestCount(int count) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor modifier = prefs.edit();
        modifier.putInt(prefixedKey(requestCountKey), count);
        modifier.commit();
    }

    Date readDate(SharedPreferences prefs, String key) {
        // Zero stands for "unset", so a stored epoch of exactly 0 would also read back as null.
        long timestamp_ms = prefs.getLong(key, 0);
        if (timestamp_ms == 0) {
            return null;
        }
        return new Date(timestamp_ms);
    }

    String prefixedKey(String key) {
        // The config name is used here and in getPreferences, so renaming a config starts its
        // state afresh.
        return config.getConfigName() + "_" + key;
    }
}
