package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Same token type as PlacePointArrayListTypeToken, kept as a separate class.
 */
final class PlacePointListTypeToken extends TypeToken<ArrayList<PlacePoint>> {}
