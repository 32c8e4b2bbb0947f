/*
 * Subclassing TypeToken gives Gson the runtime type List<PlacePoint>. The constructor also stores
 * the FATSearchResultsParser it is built with in the parser field.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SearchResultsPlacePointListTypeToken extends TypeToken<List<PlacePoint>> {
    final FATSearchResultsParser parser;

    SearchResultsPlacePointListTypeToken(FATSearchResultsParser parser) {
        this.parser = parser;
    }
}
