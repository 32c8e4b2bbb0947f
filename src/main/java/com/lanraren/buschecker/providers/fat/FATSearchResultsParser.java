/*
 * Turns the data array of a place search into PlacePoint objects, using the Gson instance from
 * PlacePoint that handles its subtypes.
 */
package com.lanraren.buschecker.providers.fat;

import android.util.Log;

import app.device.Flags;

import com.google.gson.JsonSyntaxException;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FATSearchResultsParser {
    public ArrayList<PlacePoint> placePointResults = null;
    public TransitStop stopCodeResult = null;
    private static final String LOG_TAG = FATSearchResultsParser.class.getSimpleName();

    public FATSearchResultsParser() {}

    // Deserializes a JSON array of place search results; returns an empty list if it cannot be parsed
    public List<PlacePoint> ParseToPlaces(JSONArray jsonArray) {

        try {
            // The array is turned back into a string for Gson. Only JsonSyntaxException is caught
            // here, so other exceptions reach the caller, which in getPlaces is its own catch.
            List<PlacePoint> placePoints = PlacePoint.getPolymorphicGson().fromJson(jsonArray.toString(), new SearchResultsPlacePointListTypeToken(this).getType());

            if (Flags.enabled) Log.i(LOG_TAG, "Parsed " + placePoints.size() + " PlacePoints from API V2");

            return placePoints;

        } catch(JsonSyntaxException e) {
            if (Flags.enabled) Log.e(LOG_TAG, "Failed to deserialize Place Search results " + e.toString());
            // A new empty list, so callers can iterate without a null check.
            return new ArrayList<>();
        }
    }
}
