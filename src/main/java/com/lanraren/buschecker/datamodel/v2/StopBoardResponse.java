/*
 * Built from server JSON by fromJson, then completed by postProcessData. postProcessData must run
 * before the boards' colours are read, because it fills each board's useColor and any missing
 * stopID. The remaining methods query the parsed boards and treat a null list as empty.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.text.TextUtils;

import app.res.MessageSeverityResources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraren.buschecker.helpers.ColorUtils;

import java.util.ArrayList;

/** The live departures of one stop, as one or more stop boards. */
public class StopBoardResponse {
    private static final int DEFAULT_AUTO_REFRESH_SECONDS = 30;

    public ArrayList<StopBoard> stopBoards;
    public String sourceName;
    public String noDataLabel;
    public boolean enableAutoRefresh;
    private Integer autoRefreshDuration;
    public String stopID;

    /**
     * Set by the client to find this response again; never sent by the server.
     */
    public String uniqueID;

    public static StopBoardResponse fromJson(String json) {
        // Default Gson maps JSON keys to fields by name, private ones included; absent keys leave
        // fields null, false or 0.
        GsonBuilder b = new GsonBuilder();
        Gson g = b.create();
        return g.fromJson(json, StopBoardResponse.class);
    }

    /**
     * Seconds between automatic refreshes; 30 when the server gives none.
     */
    public int getAutoRefreshDuration() {
        // Example: a response without autoRefreshDuration gives 30, while an explicit 0 is kept as
        // 0.
        return autoRefreshDuration != null ? autoRefreshDuration : DEFAULT_AUTO_REFRESH_SECONDS;
    }

    public boolean hasStopBoards() {
        return stopBoards != null && stopBoards.size() > 0;
    }

    public boolean containsStopBoardWithHeaderLabel(String label) {
        if (stopBoards != null) {
            for (StopBoard board : stopBoards) {
                // TextUtils.equals is null-safe, so a null label matches a board whose headerLabel
                // is null.
                if (TextUtils.equals(label, board.headerLabel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the colours of every board, group and message and fills stopID from the stop when
     * the server left it out. Boards default to the stop's colour.
     */
    public void postProcessData(Context context, TransitStop stop) {
        // A non-empty stopID from the server is kept.
        if (TextUtils.isEmpty(stopID) && stop != null) {
            stopID = stop.primaryCode;
        }

        // Boards fall back to the stop's display colour, or to the theme's primary colour when
        // there is no stop; the complement always comes from the theme.
        String defaultColor = ColorUtils.formatColor(stop != null ? stop.getDisplayColor(context)
                : context.getResources().getColor(MessageSeverityResources.theme_primary_color));
        String defaultColorCompliment = ColorUtils.formatColor(context.getResources().getColor(MessageSeverityResources.theme_primary_color_compliment));

        if (stopBoards != null) {
            for (StopBoard board : stopBoards) {
                board.postProcessData(context, defaultColor, defaultColorCompliment);
            }
        }
    }
}
