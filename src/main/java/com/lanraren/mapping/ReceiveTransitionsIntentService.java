/*
 * Handles the geofencing event intents that Play Services delivers to the PendingIntent built in
 * GeofenceAdder. A GEOFENCE_NOT_AVAILABLE error clears GeofenceManager's store and posts a plain
 * notification; other errors are only logged. On an enter or exit transition, the service collects
 * the triggering request ids and looks up a display name for the first one. It then asks
 * GeofenceManager to remove those ids and posts a stop-alert notification that opens
 * TransitMapActivity with the ids. Other transition types cause no action.
 */
package com.lanraren.mapping;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.device.Flags;
import app.res.IdResources;
import app.res.StringResources;

import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.lanraren.buschecker.userdata.GeofenceManager;
import com.lanraren.buschecker.userdata.ToneUriProvider;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

// The intent service which receives the result of the geofence transition(s)
public class ReceiveTransitionsIntentService extends IntentService {

    private final static String LOG_TAG = ReceiveTransitionsIntentService
            .class.getSimpleName();


    public ReceiveTransitionsIntentService() {
        // IntentService uses this name for its worker thread; onHandleIntent runs on that thread,
        // one intent at a time.
        super("ReceiveTransitionsIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (Flags.enabled) Log.i(LOG_TAG, "*** - BUS CHECKER - GEOFENCE INTENT RECEIVED");

        Intent broadcastIntent = new Intent();
        broadcastIntent.addCategory("fatgeo.CATEGORY_LOCATION_SERVICES");

        // The event is decoded from the delivered intent; its error state is checked before its
        // transition type is read.
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event.hasError()) {
            int errorCode = event.getErrorCode();
            if (errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {

                // The system no longer holds the geofences - clear the local store
                GeofenceManager.getInstance().clearGeofenceStore();
                showNotification(getString(StringResources.geofences_system_deleted_title), getString(StringResources.geofences_system_deleted));
            } else {
                if (Flags.enabled)
                    Log.e(LOG_TAG, "Receive LocationGeoFence Intent error.  Code: " + errorCode);
            }
        } else {
            int transitionType = event.getGeofenceTransition();
            // Only enter and exit are acted on, so a dwell transition, for example, falls through
            // with no notification.
            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                List<Geofence> triggerList = event.getTriggeringGeofences();

                // Ids are copied in trigger order, so the first triggering geofence supplies the
                // name shown in the notification.
                String[] triggerIds = new String[triggerList.size()];
                for (int i = 0; i < triggerIds.length; i++) {
                    // Store the Id of the triggered geofence
                    triggerIds[i] = triggerList.get(i).getRequestId();
                }

                // The fallback text is kept only when the trigger list is empty.
                String stopName = "your stop";
                if (triggerIds.length > 0)
                    stopName = GeofenceManager.getInstance().getGeofenceName(triggerIds[0]);

                // Now that it has triggered once, remove these geofence ids
                GeofenceManager.getInstance().removeGeofencesAfterConnect(triggerIds);
                showStopAlertNotification(stopName, triggerIds);
            }
        }
    }


    private void showNotification(String title, String msg)
    {
        NotificationCompat.Builder noteBuilder = new NotificationCompat.Builder(this);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), IdResources.main_icon);

        noteBuilder.setSmallIcon(IdResources.stopalert_small_notification_icon);
        noteBuilder.setLargeIcon(bm);
        // The pattern means no initial delay, vibrate for 400 ms, pause for 100 ms, then vibrate
        // for 400 ms.
        noteBuilder.setVibrate(new long[]{0, 400, 100, 400});
        noteBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        noteBuilder.setContentTitle(title);
        noteBuilder.setContentText(msg);

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Notification mynotification = noteBuilder.build();
        mynotification.ledARGB = Color.BLUE;
        // Notification id 0 means a new notice of this kind replaces any earlier one, while stop
        // alerts use id 1 and stay separate.
        mNotificationManager.notify(0, mynotification);
    }


    private void showStopAlertNotification(String locationName, String[] locationAlertIds)
    {
        // Launch the map activity with the ids of the triggered stop alerts

        Intent mainActivityIntent = new Intent(this.getApplicationContext(), TransitMapActivity.class);
        mainActivityIntent.setAction("LaunchFromStopAlertNotification");
        // The triggered ids travel as a String array extra under Extra_StopAlertIDs, together with
        // a custom action the activity can check.
        mainActivityIntent.putExtra("Extra_StopAlertIDs", locationAlertIds);

        // The stop name fills the placeholder in the template string.
        String notificationMessage = getString(StringResources.stop_alert_note_text_template, locationName);

        // This ensures that navigating backward from the Activity leads out of your app to the Home screen
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(TransitMapActivity.class);
        stackBuilder.addNextIntent(mainActivityIntent);
        // FLAG_UPDATE_CURRENT with request code 0 reuses any matching pending intent but replaces
        // its extras, so tapping the newest notification delivers the newest ids.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder noteBuilder = new NotificationCompat.Builder(this);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), IdResources.main_icon);

        // The sound comes from ToneUriProvider, whereas the plain notification uses the system
        // default notification sound.
        Uri alertSound = ToneUriProvider.getInstance().getStopAlertToneUri();

        noteBuilder.setSmallIcon(IdResources.stopalert_small_notification_icon);
        noteBuilder.setLargeIcon(bm);
        // Auto-cancel removes the notification once the user taps it.
        noteBuilder.setAutoCancel(true);
        // Vibrate for 200 ms, pause for 100 ms, then vibrate for 200 ms.
        noteBuilder.setVibrate(new long[]{0, 200, 100, 200});
        noteBuilder.setSound(alertSound);
        noteBuilder.setContentTitle(getString(StringResources.stop_alert_note_title));
        noteBuilder.setContentText(notificationMessage);

        noteBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification mynotification = noteBuilder.build();
        mynotification.ledARGB = Color.BLUE;
        mNotificationManager.notify(1, mynotification);
    }
}
