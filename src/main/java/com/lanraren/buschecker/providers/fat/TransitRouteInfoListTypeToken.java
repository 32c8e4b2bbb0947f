/*
 * Subclassing TypeToken gives Gson the runtime type List<TransitRouteInfo>. The constructor also
 * stores the RouteInfoFetchTask it is given in the callback field.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TransitRouteInfoListTypeToken extends TypeToken<List<TransitRouteInfo>> {
    final FATTransitRouteInfoWebFetcher.RouteInfoFetchTask callback;

    TransitRouteInfoListTypeToken(FATTransitRouteInfoWebFetcher.RouteInfoFetchTask context) {
        this.callback = context;
    }
}
