/*
 * Subclasses Gson's TypeToken to capture SearchResult as a reflective Type that Gson can
 * deserialize into.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v3.SearchResult;
import com.google.gson.reflect.TypeToken;

final class SearchResultTypeToken extends TypeToken<SearchResult> {
}
