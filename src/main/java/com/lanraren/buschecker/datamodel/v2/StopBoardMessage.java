/*
 * Carries one stop-board message: severity, header and body text, an optional link, an icon URL
 * and two color strings. Severity maps to a normal and a pressed color from app resources.
 * resolveColors converts the color strings to ints, falling back to defaults, exactly as the group
 * class does.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.res.MessageSeverityResources;

import com.lanraren.buschecker.helpers.ColorUtils;

public class StopBoardMessage {

    public int severity;
    private String color;
    private String colorCompliment;
    public transient int useColor;
    public transient int useColorCompliment;
    public String headerText;
    public String mainText;
    public String linkURL;
    public String linkText;
    public String iconURL;

    public int getSeverityColorNormal(Context c) {
        // Severity falls into three bands. Any value at or below 1, including zero and negatives,
        // gets level 1. Exactly 2 gets level 2. Anything above 2 gets level 3, so severity 5 takes
        // the else branch.
        if (severity <= 1) {
            return c.getResources().getColor(MessageSeverityResources.message_severity_1);
        }
        else if (2 == severity) {
            return c.getResources().getColor(MessageSeverityResources.message_severity_2);
        }
        else {
            return c.getResources().getColor(MessageSeverityResources.message_severity_3);
        }
    }

    /**
     * Uses the same three bands as the normal color, so each pressed shade pairs with its normal
     * one.
     */
    public int getSeverityColorPressed(Context c) {
        if (severity <= 1) {
            return c.getResources().getColor(MessageSeverityResources.message_severity_1_pressed);
        }
        else if (2 == severity) {
            return c.getResources().getColor(MessageSeverityResources.message_severity_2_pressed);
        }
        else {
            return c.getResources().getColor(MessageSeverityResources.message_severity_3_pressed);
        }
    }


    public void resolveColors(String defaultColor, String defaultColorCompliment) {
        ColorUtils c = new ColorUtils();
        color = c.ensureHashPrefix(color);
        colorCompliment = c.ensureHashPrefix(colorCompliment);

        if (TextUtils.isEmpty(color) || !c.isValidColor(color)) {
            color = defaultColor;
        }

        if (TextUtils.isEmpty(colorCompliment) || !c.isValidColor(colorCompliment)) {
            colorCompliment = defaultColorCompliment;
        }

        // The transient int fields are not serialized and hold zero until this method sets them,
        // so call it after the message is loaded.
        useColor = Color.parseColor(color);
        useColorCompliment = Color.parseColor(colorCompliment);
    }
}
