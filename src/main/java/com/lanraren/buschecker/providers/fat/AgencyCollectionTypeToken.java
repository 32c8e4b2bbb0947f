/*
 * Subclassing Gson's TypeToken keeps Collection<Agency> as a runtime type that JSON can be
 * deserialized into.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v3.Agency;
import com.lanraren.buschecker.datamodel.v3.Collection;
import com.google.gson.reflect.TypeToken;

final class AgencyCollectionTypeToken extends TypeToken<Collection<Agency>> {}
