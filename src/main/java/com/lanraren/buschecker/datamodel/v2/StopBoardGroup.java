/*
 * Holds a stop-board group's ID, label and two color strings. resolveColors turns the strings into
 * packed color ints for drawing, using caller-supplied defaults when a string is empty or fails
 * the validity check.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.graphics.Color;
import android.text.TextUtils;

import com.lanraren.buschecker.helpers.ColorUtils;

public class StopBoardGroup {

    public String groupID;
    public String label;
    private String color;
    private String colorCompliment;
    public transient int useColor;
    public transient int useColorCompliment;
    public transient boolean hasMembers;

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

        // The defaults are not checked, so Color.parseColor throws IllegalArgumentException if a
        // default is itself unparsable. Until this runs, both int fields stay zero.
        useColor = Color.parseColor(color);
        useColorCompliment = Color.parseColor(colorCompliment);
    }
}
