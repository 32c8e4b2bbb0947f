/*
 * Static helpers that turn a JSON array from the server into stop or place objects, using the Gson
 * instance from PlacePoint.getPolymorphicGson() and a TypeToken for the target list type. Both
 * methods return null for a null array. Only parseToTransitStops catches parse errors and converts
 * them to null. When logging flags are on, it also logs each element first.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helper for parsing Json response into a collection of TransitStops
 */
public class FatTransitStopsParser {
    private static final String LOG_TAG = FatTransitStopsParser.class.getSimpleName();

    /**
     * Unlike parseToTransitStops, this lets a JsonParseException from Gson reach the caller
     * instead of returning null.
     */
    public static List<PlacePoint> parseToPlacePoints(JSONArray jsonStops) {
        if (jsonStops == null) {
            return null;
        }
        Gson gson = PlacePoint.getPolymorphicGson();
        Type placePointListType = new PlacePointListTypeToken().getType();
        // The array is serialized back to a string so Gson can parse it; an empty array yields an
        // empty list.
        return (List<PlacePoint>) gson.fromJson(jsonStops.toString(), placePointListType);
    }

    public static ArrayList<TransitStop> parseToTransitStops(JSONArray jsonStops) {
        if (jsonStops == null) {
            return null;
        }

        if (Flags.enabled) {
            // Debug-only pass over every element. A JSONException here is logged and skipped, so
            // it never prevents the parse below.
            for (int i = 0; i < jsonStops.length(); i++) {
                try {
                    Log.d(LOG_TAG, "Stop: " + jsonStops.get(i));
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Failed to read stop at index " + i, e);
                }
            }
        }

        Gson gson = PlacePoint.getPolymorphicGson();
        Type stopListType = new TransitStopListTypeToken().getType();
        // A reply that doesn't parse gives null, which the callers report as a failure.
        try {
            return (ArrayList<TransitStop>) gson.fromJson(jsonStops.toString(), stopListType);
        } catch (JsonParseException e) {
            // Both a syntax error and a mismatch between the JSON and the TransitStop fields end
            // up here.
            return null;
        }
    }
}
