package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v3.Agency;
import com.lanraren.buschecker.datamodel.v3.Collection;
import com.google.gson.Gson;

import org.json.JSONObject;

public class FATTransitAgencyParser {
    public static Collection<Agency> parse(JSONObject jObject) {
        // Parse errors from the library are not caught here; callers catch JsonSyntaxException.
        return new Gson().fromJson(jObject.toString(), new AgencyCollectionTypeToken().getType());
    }
}
