/*
 * Saves DirectionsRequestOptions as Gson JSON in a named SharedPreferences file, always under the
 * key "user_directions_request_options", which is also the default file name. Loading returns
 * defaults when nothing usable is stored, and wipes entries that fail to parse. On every load it
 * then replaces the vehicle types with those from resources and nulls the options whose controls
 * are hidden. Saving null stores an empty string, which loading treats as absent.
 */
package com.lanraren.buschecker.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;
import app.res.PrefIds;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequestOptions;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;
import com.lanraren.buschecker.ui.adapter.requestoptions.TransfersOptionItem;

import java.util.ArrayList;

public class RequestOptionsStore
{
    private static final String TAG = "a";

    /**
     * A null context skips the save silently.
     */
    public static void saveRequestOptions(Context context, DirectionsRequestOptions requestOptions)
    {
        if(context != null)
        {
            saveRequestOptionsTo(context, "user_directions_request_options", requestOptions);
        }
    }

    public static DirectionsRequestOptions loadRequestOptions(Context context)
    {
        return loadRequestOptionsFrom(context, "user_directions_request_options");
    }

    /**
     * The precondition for any read or write: a context and a non-empty file name.
     */
    protected static boolean isPrefsAvailable(Context context, String prefsName)
    {
        return context != null && !TextUtils.isEmpty(prefsName);
    }

    public static DirectionsRequestOptions loadRequestOptionsFrom(Context context, String prefsName)
    {
        DirectionsRequestOptions requestOptions = null;

        if(isPrefsAvailable(context, prefsName))
        {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // An empty string stands for no saved options and leads to the defaults.
            String json = prefs.getString("user_directions_request_options", "");
            if(!TextUtils.isEmpty(json))
            {
                try
                {
                    Gson parser = new Gson();
                    requestOptions = parser.fromJson(json, DirectionsRequestOptions.class);

                }catch(JsonParseException ex)
                {
                    if(Flags.enabled) Log.e(TAG, "Failed to parse saved DirectionsRequestOptions: " + ex.getMessage());
                    // The unreadable entry is overwritten with an empty string, so the next load
                    // goes straight to defaults instead of failing again.
                    saveRequestOptionsTo(context, prefsName, null);
                }
            }
        }

        // Defaults are also used when the context or file name is missing, when nothing is stored,
        // or when Gson returns null.
        if(requestOptions == null)
        {
            requestOptions = new DirectionsRequestOptions();
            requestOptions.maximumLegs = 4;
            requestOptions.setAllAccessibilityOptions(false);

            requestOptions.walkSpeed = 4.8;
            requestOptions.setWalkingDistanceKm(1.2);
        }

        // Vehicle types always come from resources, replacing any saved list.
        requestOptions.acceptableVehicleTypes = getAllowedVehicleTypes(context);

        // Options whose controls are not available are switched off
        if(!TransfersOptionItem.hasTransfers(context)) requestOptions.maximumLegs = null;
        if (JourneyWalkOptions.hidesAccessibilityOptions()) requestOptions.setAllAccessibilityOptions(null);

        return requestOptions;
    }

    public static void saveRequestOptionsTo(Context context, String prefsName, DirectionsRequestOptions requestOptions)
    {
        if(isPrefsAvailable(context, prefsName))
        {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String requestOptionsJson = "";

            if(requestOptions != null)
            {
                Gson parser = new Gson();
                requestOptionsJson = parser.toJson(requestOptions, DirectionsRequestOptions.class);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_directions_request_options", requestOptionsJson);
            // commit writes synchronously, so the value is on disk before this method returns.
            editor.commit();
        }
    }

    public static ArrayList<VehicleTypes> getAllowedVehicleTypes(Context context)
    {
        ArrayList<VehicleTypes> list = new ArrayList<>();

        String[] strings = context.getResources().getStringArray(PrefIds.allowed_vehicle_types);
        // Names are matched exactly, case included, against VehicleTypes constants. Unknown names
        // are logged and skipped, and the rest keep the resource array's order.
        for(int i=0; i<strings.length; i++)
        {
            try
            {
                list.add(VehicleTypes.valueOf(strings[i]));

            }catch(IllegalArgumentException ex)
            {
                if(Flags.enabled) Log.e(TAG, "Failed to parse VehicleTypes from configuration: " + strings[i]);
            }
        }

        return list;
    }

}
