/*
 * Static helpers for stop arrival alerts held by GeofenceManager. They set the alarm menu icon
 * from whether the stop has an alert, toggle that alert, and show confirmation dialogs and the
 * first-alert balloon. toggleStopAlert needs a GoogleApiActivity, whose googleApiClient it passes
 * to the geofence calls, plus fine location permission. Without the permission it only requests it
 * and returns, so the user must toggle again once it is granted.
 */
package com.lanraren.buschecker.adverts;

import android.Manifest;
import android.app.Activity;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.userdata.Balloons;
import com.lanraren.buschecker.userdata.GeofenceManager;
import com.lanraren.ui.GoogleApiActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.device.AppUtils;
import app.device.DeviceCapabilities;
import app.dialog.DialogUtils;
import app.res.IdResources;
import app.res.StringResources;

public class StopAlertActions {

    public static void updateAlarmIcon(MenuItem alarm, TransitStop stop) {
        // A null stop leaves the current icon unchanged.
        if (stop != null) {
            if (GeofenceManager.getInstance().hasStopAlert(stop)) {
                alarm.setIcon(IdResources.ic_alarm_on_white_36dp);
            } else {
                alarm.setIcon(IdResources.ic_alarm_off_white_36dp);
            }
        }
    }

    public static void showAlertSetToast(Activity activity, String msg) {
        DialogUtils.showMessage(activity, msg, activity.getString(StringResources.stop_alert_set_title));
    }

    public static void toggleStopAlert(Activity activity, TransitStop stop) {

        GoogleApiActivity apiActivity = AppUtils.cast(activity, GoogleApiActivity.class);

        // Any other activity type makes the toggle a no-op.
        if (apiActivity == null) return;

        // The permission result reaches the activity's callback with request code 2.
        if (!DeviceCapabilities.hasLocationPermission(activity)) {
            // Request the location permission.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    2);

            return;
        }

        if (stop != null) {

            if (GeofenceManager.getInstance().hasStopAlert(stop)) {
                GeofenceManager.getInstance().removeStopAlert(apiActivity.googleApiClient, stop);
            } else {
                GeofenceManager.getInstance().addStopAlert(apiActivity.googleApiClient, stop);
            }
        }
    }

    /**
     * The balloon appears only the first time, but the stop_alert_add event is logged on every
     * call.
     */
    public static void addFirstStopAlert(Activity activity) {
        Balloons.getInstance().showIfFirst(activity, Balloons.BalloonType.FirstStopAlert);

        FirebaseAnalytics.getInstance(activity)
                .logEvent("stop_alert_add", null);
    }

    public static void showAlertSetDialog(Activity activity, String description) {
        DialogUtils.showMessage(activity, description, activity.getString(StringResources.stop_alert_set_title));
    }
}
