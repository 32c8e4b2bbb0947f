/*
 * Holds the generic type ArrayList<Agency> so Gson can turn a cached JSON array back into a typed
 * agency list.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v3.Agency;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AgencyListTypeToken extends TypeToken<ArrayList<Agency>> {

    final AgencyWebFetcher agencyFetcher;

    AgencyListTypeToken(AgencyWebFetcher agencyFetcher) {
        this.agencyFetcher = agencyFetcher;
    }
}
