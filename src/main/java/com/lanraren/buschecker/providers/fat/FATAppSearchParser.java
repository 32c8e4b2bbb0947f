/*
 * Converts the org.json object back to text and lets Gson map it to a SearchResult. Gson parse
 * errors propagate to the caller.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v3.SearchResult;
import com.google.gson.Gson;

import org.json.JSONObject;

public class FATAppSearchParser {

    public static SearchResult parse(final JSONObject json) {
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), new SearchResultTypeToken().getType());
    }
}
