package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for ArrayList<TransitStop>, so every element is read as a TransitStop.
 */
final class TransitStopListTypeToken extends TypeToken<ArrayList<TransitStop>> {}
