package com.lanraren.buschecker.providers.fat;

import b.c.c.p;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;

import java.util.ArrayList;

import org.json.JSONArray;

public class FATTransitRouteInfoParser {
    public static ArrayList<TransitRouteInfo> parse(JSONArray jArray) {
        // Library parse errors propagate to the caller uncaught; a null jArray throws
        // NullPointerException.
        ArrayList<TransitRouteInfo> parsedArrayOfTransitRouteInfo = new p().a(jArray.toString(), new TransitRouteInfoArrayListTypeToken().b());
        return parsedArrayOfTransitRouteInfo;
    }
}
