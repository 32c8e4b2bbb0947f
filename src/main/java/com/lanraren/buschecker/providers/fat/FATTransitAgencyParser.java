package com.lanraren.buschecker.providers.fat;

import b.c.c.p;

import com.lanraren.buschecker.datamodel.v3.Agency;
import com.lanraren.buschecker.datamodel.v3.Collection;

import org.json.JSONObject;

public class FATTransitAgencyParser {
    public static Collection<Agency> parse(JSONObject jObject) {
        // Parse errors from the library are not caught here; callers catch D.
        Collection<Agency> parsedCollectionOfAgency = new p().a(jObject.toString(), new AgencyCollectionTypeToken().b());
        return parsedCollectionOfAgency;
    }
}
