/*
 * Captures the generic type of an ArrayList of PreviousSearches.SearchEntry so Gson can rebuild
 * such lists with their element type.
 */
package com.lanraren.buschecker.userdata;

import java.util.ArrayList;

final class ArrayListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<PreviousSearches.SearchEntry>> {}
