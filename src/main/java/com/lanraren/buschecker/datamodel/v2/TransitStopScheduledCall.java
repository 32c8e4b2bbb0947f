/*
 * Pairs a stop with its scheduled call and picks one display string for it, preferring a
 * departure-stop label, then a signed minute offset, then the scheduled departure or arrival time.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;

import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.TimeUtils;

public class TransitStopScheduledCall {
    /**
     * Transient fields are skipped by Gson, so they must be set in code after parsing.
     */
    public transient boolean isDepartureStop;
    public transient Integer relativeTimeSeconds;
    public TransitScheduledCall scheduledCall;
    public TransitStop stop;

    public transient float stopProgress;

    public String getDisplayTimeFormatted(Context context) {
        if (isDepartureStop) return MyApplication.appConfig.getString(StringResources.departure_stop);

        if (relativeTimeSeconds != null) {
            return TimeUtils.formatSignedMinutes(relativeTimeSeconds);
        }

        if (scheduledCall != null) {
            if (scheduledCall.scheduledDepartureTime != null)
                return TimeUtils.formatTime(scheduledCall.scheduledDepartureTime, context);
            if (scheduledCall.scheduledArrivalTime != null)
                return TimeUtils.formatTime(scheduledCall.scheduledArrivalTime, context);
        }
        // Also reached when scheduledCall is null or holds neither time.
        return "";
    }
}
