package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v3.SearchResult;

import org.json.JSONObject;

public class FATAppSearchParser {

    /**
     * The JSONObject is round-tripped through its string form to map it onto SearchResult.
     */
    public static SearchResult parse(final JSONObject json) {
        b.c.c.p gson = new b.c.c.p();
        return gson.a(json.toString(), new SearchResultTypeToken().b());
    }
}
