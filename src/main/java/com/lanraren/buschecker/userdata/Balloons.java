/*
 * Shows one-time informational messages, one per BalloonType, and remembers which were shown as
 * boolean flags in the "balloon_prefs" shared preferences file. showIfFirst checks the flag
 * through wasShown, sets it through markShown, and only then opens a dialog. The dialog shows the
 * text from getBalloonText, with the app name and edition as its title. resetAll wipes every flag
 * in that file, so each balloon can appear again. The class holds no per-instance state, and
 * callers reach it through the lazily created getInstance.
 */
package com.lanraren.buschecker.userdata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.dialog.DialogUtils;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;

public class Balloons
{
    public enum BalloonType
    {
        Welcome,
        FirstBusRoute,
        StarFavourites,
        FilterRoutes,
        WidgetInfo,
        ScheduledArrivalsOnly,
        MixedArrivalTypes,
        FirstStopAlert,
        FirstFavoritesEdit,
        FirstSearch
    }

    /**
     * Maps each constant to its resource string. Two cases reuse strings that are not
     * balloon-specific: the stop-alert body and the search examples. The empty default is reached
     * only by a constant without a case of its own.
     */
    String getBalloonText(BalloonType balloonType)
    {
        switch(balloonType)
        {
            case Welcome:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_map1);
            case FirstBusRoute:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_route1);
            case StarFavourites:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_addfave);
            case FilterRoutes:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_filter);
            case WidgetInfo:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_widget);
            case ScheduledArrivalsOnly:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_scheduled_arrivals);
            case MixedArrivalTypes:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_mixed_arrivals);
            case FirstStopAlert:
                return MyApplication.AppConfig.getResources().getString(StringResources.stop_alert_set_body);
            case FirstFavoritesEdit:
                return MyApplication.AppConfig.getResources().getString(StringResources.balloon_favorites_edit);
            case FirstSearch:
                return MyApplication.AppConfig.getResources().getString(StringResources.search_examples);
            default:
                return "";
        }
    }

    static Balloons instance;

    public static Balloons getInstance()
    {
        if(instance == null) instance = new Balloons();
        return instance;
    }

    public boolean showIfFirst(Activity activity, BalloonType balloonType)
    {
        if(wasShown(balloonType)) return false;

        // The flag is set before the dialog opens, so the balloon counts as shown even if the
        // dialog is dismissed at once. Any later call returns false.
        markShown(balloonType);

        DialogUtils.showMessage(
                activity,
                getBalloonText(balloonType),
                MyApplication.AppConfig.getAppNameAndEdition());

        return true;
    }

    public void markShown(BalloonType balloonType)
    {
        final String prefFileName = "balloon_prefs";

        SharedPreferences prefs =
                MyApplication.AppConfig.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // The key is the enum constant's name, such as "Welcome". Renaming a constant therefore
        // loses its stored flag, and that balloon shows again.
        editor.putBoolean(String.format("%s", balloonType.toString()), true);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate wasShown already returns true.
        editor.apply();
    }

    public boolean wasShown(BalloonType balloonType)
    {
        final String prefFileName = "balloon_prefs";

        SharedPreferences prefs =
                MyApplication.AppConfig.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);

        // A type with no stored flag counts as not shown, which is the state on a fresh install or
        // after resetAll.
        return prefs.getBoolean(String.format("%s", balloonType.toString()), false);
    }

    public void resetAll()
    {
        final String prefFileName = "balloon_prefs";

        SharedPreferences prefs =
                MyApplication.AppConfig.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clears every key in "balloon_prefs", not only BalloonType flags.
        editor.clear();
        editor.apply();
    }


}
