/*
 * Turns a JSONArray of places into an ArrayList of PlacePoint with PlacePoint's polymorphic Gson,
 * and returns null for a null array.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class FATPlacePointsParser {

    public static ArrayList<PlacePoint> parseToPlacePoints (final JSONArray pointsArray) {

        if(pointsArray == null) return null;

        final Gson gson = PlacePoint.getPolymorphicGson();
        ArrayList<PlacePoint> points = gson.fromJson(pointsArray.toString(), new PlacePointArrayListTypeToken().getType());

        return points;
    }

}
