/*
 * Subclassing TypeToken gives Gson the runtime type ArrayList<ResourceStatus>. The constructor
 * also stores the service it is given in the service field.
 */
package com.lanraren.buschecker.service;

import com.lanraren.buschecker.datamodel.v2.ResourceStatus;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ResourceStatusListTypeToken extends TypeToken<ArrayList<ResourceStatus>> {
    final ResourceStatusFetcherService service;

    ResourceStatusListTypeToken (ResourceStatusFetcherService context) {
        service = context;
    }
}
