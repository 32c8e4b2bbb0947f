/*
 * Reads and writes booleans in a private preferences file named support_prefs; defaultValue is
 * returned for a key never written. putBoolean saves with commit, which writes synchronously, and
 * its success result is ignored.
 */
package com.lanraren.buschecker.userdata;

import android.content.Context;
import android.content.SharedPreferences;

public class SupportPreferences
{
    public static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        SharedPreferences prefs = context.getSharedPreferences("support_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences("support_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
