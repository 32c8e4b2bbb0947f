/*
 * Maps a stored tone choice to an android.resource URI for one of the app's raw sounds.
 * getStopAlertToneUri reads the stop_alert_tone preference, which defaults to 0.
 */
package com.lanraren.buschecker.userdata;

import android.content.SharedPreferences;
import android.net.Uri;

import app.res.RawResources;

import com.lanraren.buschecker.MyApplication;

public class ToneUriProvider
{
    private static ToneUriProvider instance = null;

    public Uri getToneUri(String id)
    {
        // Text that is not an integer makes Integer.valueOf throw NumberFormatException.
        int value = Integer.valueOf(id);

        int resource;

        switch (value) {
            // default shares case 0, so any number outside 0 to 5 gets the tannoy sound.
            default:
            case 0:
                resource = RawResources.tannoy;
                break;
            case 1:
                resource = RawResources.tinkle;
                break;
            case 2:
                resource = RawResources.toot;
                break;
            case 3:
                resource = RawResources.whistle;
                break;
            case 4:
                resource = RawResources.retro;
                break;
            case 5:
                resource = RawResources.nuclear;
                break;
        }

        // Addresses the raw resource by package name and numeric resource ID rather than by
        // resource name.
        return Uri.parse("android.resource://" + MyApplication.appConfig.getPackageName() + "/" + resource);
    }

    public Uri getStopAlertToneUri()
    {
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();

        String id = prefs.getString("stop_alert_tone", "0");

        return getToneUri(id);
    }

    public static ToneUriProvider getInstance()
    {
        if (null == instance) {
            instance = new ToneUriProvider();
        }
        return instance;
    }
}
