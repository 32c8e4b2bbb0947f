/*
 * Subclassing TypeToken keeps ArrayList<TransitRouteInfo> as a runtime type that Gson can
 * deserialize JSON into.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class TransitRouteInfoArrayListTypeToken extends TypeToken<ArrayList<TransitRouteInfo>> {}
