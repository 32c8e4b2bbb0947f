/*
 * Holds one board as deserialized. postProcessData, called from StopBoardResponse, resolves the
 * board's colour into useColor, passes colours down to groups and messages, and sets each group's
 * hasMembers. The other methods are read-only queries for the UI. Each of them treats a null list
 * as empty, so boards with missing rows, groups or messages need no special handling.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.lanraren.buschecker.helpers.ColorUtils;

import java.util.ArrayList;

/** One tab of a stop's live departures: headers, rows, groups and messages. */
public class StopBoard {
    /**
     * Tab tag of the board, so it must be unique and non-empty within a response.
     */
    public String headerLabel;
    public String noDataLabel;
    public boolean interstitialPermitted;
    public boolean enableGroupFiltering;

    public String idHeader;
    public String mainHeader;
    public String secondaryHeader;
    public String platformHeader;
    public String timeHeader;

    public String attributionLabel;
    public String attributionImageURL;

    private String color;
    /**
     * Transient, so Gson neither reads nor writes it; it stays 0 until postProcessData parses
     * color into it.
     */
    public transient int useColor;

    public ArrayList<StopBoardGroup> groups;
    public ArrayList<StopBoardMessage> messages;
    public ArrayList<StopBoardRow> rows;

    /**
     * Resolves the colours of the board, its groups and its messages, and marks the groups that
     * have rows. Groups take the board's colour as their default, messages their severity colour.
     */
    void postProcessData(Context context, String defaultColor, String defaultColorCompliment) {
        ColorUtils c = new ColorUtils();
        color = c.ensureHashPrefix(color);
        // Example: an empty or invalid server colour falls back to defaultColor. Color.parseColor
        // throws on a string it cannot read, so defaultColor must be valid.
        if (TextUtils.isEmpty(color) || !c.isValidColor(color)) {
            color = defaultColor;
        }
        useColor = Color.parseColor(color);

        if (groups != null) {
            for (StopBoardGroup group : groups) {
                group.resolveColors(color, defaultColorCompliment);
                // Reset first, so calling again after the rows change gives the current answer. A
                // group with a null groupID, or a board without rows, keeps false.
                group.hasMembers = false;
                if (rows != null && group.groupID != null) {
                    for (StopBoardRow row : rows) {
                        // Stops at the first matching row, since one match is enough.
                        if (group.groupID.equals(row.groupID)) {
                            group.hasMembers = true;
                            break;
                        }
                    }
                }
            }
        }

        if (messages != null) {
            for (StopBoardMessage message : messages) {
                // Each message's severity colour is turned into a colour string and used in place
                // of the board colour.
                message.resolveColors(ColorUtils.formatColor(message.getSeverityColorNormal(context)), defaultColorCompliment);
            }
        }
    }

    public boolean hasRows() {
        return rows != null && rows.size() > 0;
    }

    public int numRows() {
        return rows == null ? 0 : rows.size();
    }

    public boolean hasRowsWithRTI() {
        if (rows != null) {
            for (StopBoardRow row : rows) {
                // A board with mixed rows makes both this and hasRowsWithoutRTI true.
                if (row.isrti) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRowsWithoutRTI() {
        if (rows != null) {
            for (StopBoardRow row : rows) {
                if (!row.isrti) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasGroups() {
        return groups != null && groups.size() > 0;
    }

    /**
     * A filter choice only makes sense with more than one group.
     */
    public boolean canSelectGroupFilter() {
        return groups != null && groups.size() > 1;
    }

    public boolean hasMessages() {
        return messages != null && messages.size() > 0;
    }

    /**
     * Returns the first message of the highest severity, or null when there are none.
     */
    public StopBoardMessage highestSeverityMessage() {
        StopBoardMessage result = null;
        if (messages != null) {
            for (StopBoardMessage message : messages) {
                // The strict > keeps the earlier of equal severities: severities 1, 3, 3 return
                // the first 3.
                if (result == null || message.severity > result.severity) {
                    result = message;
                }
            }
        }
        return result;
    }

    public boolean isHeaderRowEmpty() {
        // TextUtils.isEmpty treats null and empty headers alike.
        return TextUtils.isEmpty(idHeader) && TextUtils.isEmpty(mainHeader) && TextUtils.isEmpty(secondaryHeader)
                && TextUtils.isEmpty(platformHeader) && TextUtils.isEmpty(timeHeader);
    }

    public boolean hasAccessibilityData() {
        if (rows != null) {
            for (StopBoardRow row : rows) {
                if (!TextUtils.isEmpty(row.accessibilityDescription)) {
                    return true;
                }
            }
        }
        return false;
    }
}
