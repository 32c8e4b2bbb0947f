/*
 * Measures one stop board in a single pass over its header and rows, keeping the longest label
 * length of each column. It then turns those lengths into pixel widths and hide flags. The main
 * column is neither measured nor hidden.
 */
package com.lanraren.buschecker.datamodel.v2.internal;

import android.text.TextUtils;

import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;

/** Column widths and hidden columns shared by the header and every row of one stop board. */
public class StopBoardRowLayout {
    /**
     * Widths in pixels: the longest label of the column, header included, times the character
     * width. The time column holds the major and minor time labels side by side.
     */
    public int idWidth;
    public int platformWidth;
    public int timeWidth;
    /**
     * A column is hidden when its header and all its labels are empty.
     */
    public boolean hideSecondary;
    public boolean hidePlatform;

    public StopBoardRowLayout(StopBoard stopBoard, int charWidthPx) {
        int idChars = length(stopBoard.idHeader);
        int platformChars = length(stopBoard.platformHeader);
        int timeChars = length(stopBoard.timeHeader);
        boolean hasSecondary = !TextUtils.isEmpty(stopBoard.secondaryHeader);

        if (stopBoard.rows != null) {
            for (StopBoardRow row : stopBoard.rows) {
                idChars = Math.max(idChars, length(row.idLabel));
                platformChars = Math.max(platformChars, length(row.platformLabel));
                // Example: the header "Due" (3 chars) and a row with "12" and "min" (5 chars), at
                // 10 px per char, give a timeWidth of 50.
                timeChars = Math.max(timeChars, length(row.timeMajorLabel) + length(row.timeMinorLabel));
                hasSecondary |= !TextUtils.isEmpty(row.secondaryLabel);
            }
        }

        idWidth = idChars * charWidthPx;
        platformWidth = platformChars * charWidthPx;
        timeWidth = timeChars * charWidthPx;
        hideSecondary = !hasSecondary;
        // Platform is hidden by length and secondary by emptiness; null and empty labels both
        // count as 0 chars.
        hidePlatform = platformChars == 0;
    }

    private static int length(String s) {
        return s == null ? 0 : s.length();
    }
}
