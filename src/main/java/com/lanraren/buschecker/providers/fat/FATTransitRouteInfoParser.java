/*
 * Deserializes a JSON array into a list of TransitRouteInfo with Gson; a JsonSyntaxException from
 * bad input is left to the caller.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class FATTransitRouteInfoParser {
    public static ArrayList<TransitRouteInfo> parse(JSONArray jArray) {
        return new Gson().fromJson(jArray.toString(), new TransitRouteInfoArrayListTypeToken().getType());
    }
}
