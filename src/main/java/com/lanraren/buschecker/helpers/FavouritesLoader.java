/*
 * Turns stored favourites into StopDescriptor lists according to the storage version. Version 2
 * reads a text file of JSON records separated by "#NEXT#", and version 3 reads TransitStops from
 * the FavoriteStops singleton. Version 2 codes are built by prepending a migration prefix from the
 * string resources to the old id.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.migrate.BusStop;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.internal.StopDescriptor;
import com.lanraren.buschecker.userdata.FavoriteStops;

import app.device.Flags;
import app.device.ScreenUtils;
import app.res.StringResources;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FavouritesLoader {

    private static final String TAG = "v";

    /**
     * Returns null for any version other than 2 or 3, and for version 3 when the singleton holds
     * no list. Version 2 always yields a list, possibly empty.
     */
    public static List<StopDescriptor> loadFavourites(Context context, int version) {
        List<StopDescriptor> favourites = null;
        if (2 == version) {
            favourites = loadVersion2Favourites(context);
        } else if (3 == version) {
            List<TransitStop> stops = FavoriteStops.getInstance().getStops();
            if (stops != null) {
                favourites = new ArrayList<>(stops.size());
                for (TransitStop stop : stops) {
                    String code = stop.primaryCode;
                    String nickname = stop.nickname;
                    // Only user-defined favourites carry the stop itself as their place; all
                    // others get null.
                    PlacePoint place = stop.isUserDefinedFavorite ? stop : null;
                    StopDescriptor dest = new StopDescriptor(code, nickname, place);
                    favourites.add(dest);
                }
            }
        }
        return favourites;
    }

    public static List<StopDescriptor> loadVersion2Favourites(Context context) {
        String fileName = FavoriteStops.fileNameFor(2);
        if (Flags.enabled) {
            Log.i(TAG, "Loading favourites for version 2 from file " + fileName);
        }
        String text = ScreenUtils.readFile(context, fileName);
        return parseBusStops(text);
    }

    /**
     * Null or empty text gives an empty list. Each "#NEXT#" piece is parsed on its own; a piece
     * with bad JSON is logged and skipped, and a piece that parses to null is skipped. So three
     * pieces with an invalid middle one give two descriptors.
     */
    public static List<StopDescriptor> parseBusStops(String text) {
        ArrayList<StopDescriptor> stops = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            String[] entries = text.split("#NEXT#");
            Gson parser = new Gson();
            for (String json : entries) {
                try {
                    BusStop bs = parser.fromJson(json, BusStop.class);
                    if (bs != null) {
                        // The code is the resource prefix followed by the old id, so prefix P and
                        // id 123 give "P123".
                        String stopPrimaryCode =
                                MyApplication.appConfig.getContext().getString(StringResources.prodOptions_stopIdMigrationPrefix) + bs.id;
                        StopDescriptor stopDescriptor = new StopDescriptor(stopPrimaryCode, bs.nickname, null);
                        stops.add(stopDescriptor);
                    }
                } catch(JsonSyntaxException e) {
                    if (Flags.enabled) {
                        Log.e(TAG, "Failed to parse BusStop from Json: " + e.toString());
                    }
                }
            }
        }
        return stops;
    }
}
