package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

import java.util.ArrayList;

import org.json.JSONArray;

public class FATPlacePointsParser {

    /**
     * A null array gives null, not an empty list. PlacePoint.getPolymorphicGson() is used instead
     * of a plain instance so each element is read with PlacePoint's own setup.
     */
    public static ArrayList<PlacePoint> parseToPlacePoints (final JSONArray pointsArray) {

        if(pointsArray == null) return null;

        final b.c.c.p gson = PlacePoint.getPolymorphicGson();
        ArrayList<PlacePoint> points = gson.a(pointsArray.toString(), new PlacePointArrayListTypeToken().b());

        return points;
    }

}
