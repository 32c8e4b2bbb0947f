/*
 * Small helpers that convert between color ints and hex color strings, with parsing that either
 * reports failure as a boolean or falls back to white.
 */
package com.lanraren.buschecker.helpers;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import app.device.Flags;

public class ColorUtils {

    private static final String TAG = "s";

    public static String formatColor(int color) {
        // Formats at least six uppercase hex digits; a color with alpha set gives eight, e.g.
        // 0xFF112233 gives "#FF112233", while 0x00ABCD gives "#00ABCD".
        return String.format("#%06X", color);
    }

    public String ensureHashPrefix(String hexColor) {
        // Null or empty input is returned unchanged, as is a string that already starts with "#".
        if (!TextUtils.isEmpty(hexColor) && !hexColor.startsWith("#")) {
            return "#" + hexColor;
        }
        return hexColor;

    }

    public int parseColorOrDefault(String hexColor) {
        int color = Color.WHITE;
        try {
            color = Color.parseColor(hexColor);
        } catch(IllegalArgumentException ex) {
            if(Flags.enabled) {
                Log.e(TAG, "Failed to parse color string: " + hexColor);
            }
        }
        return color;
    }

    public boolean isValidColor(String hexColor) {
        // Only a string that cannot be parsed is reported as invalid.
        try {
            Color.parseColor(hexColor);
            return true;
        } catch(IllegalArgumentException ex) {
            return false;
        }

    }
}
