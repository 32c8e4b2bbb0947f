/*
 * Subclassing TypeToken gives Gson the runtime type ArrayList<SystemAlert>. The constructor also
 * stores the SystemAlertsParseTask it is given in the callback field.
 */
package com.lanraren.buschecker.providers.fat;

import com.lanraren.buschecker.datamodel.v2.SystemAlert;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SystemAlertListTypeToken extends TypeToken<ArrayList<SystemAlert>> {
    final FATSystemAlertsWebFetcher.SystemAlertsParseTask callback;

    SystemAlertListTypeToken(FATSystemAlertsWebFetcher.SystemAlertsParseTask context) {
        this.callback = context;
    }
}
