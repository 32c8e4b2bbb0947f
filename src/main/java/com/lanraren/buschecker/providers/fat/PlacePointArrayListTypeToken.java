/*
 * Subclassing Gson's TypeToken keeps ArrayList<PlacePoint> as a runtime type, so JSON can be
 * deserialized into a typed list.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class PlacePointArrayListTypeToken extends TypeToken<ArrayList<PlacePoint>> {}
