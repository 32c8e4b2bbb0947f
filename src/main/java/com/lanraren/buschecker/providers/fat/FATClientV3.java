/*
 * Variant of FATClientV2 whose second constructor swaps in the given endpoint and adds an
 * X-API-Key header from remote settings. It passes the whole response object to the handler
 * without unwrapping a success/data envelope.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;

import com.lanraren.buschecker.remoteconfig.RemoteSettings;

import org.json.JSONObject;

public class FATClientV3<T> extends FATClientV2<T> {

    public FATClientV3(Context c) {
        super(c);
    }

    public FATClientV3(Context c, String fatApiEndpoint) {
        this(c);
        this.FATEndpoint = fatApiEndpoint;
        String apiKey = RemoteSettings.getInstance().getSettings().getApiKey();
        mClient.addHeader("X-API-Key", apiKey);
    }

    @Override
    void handleHttpClientRetrievedJSONObject(JSONObject json) {
        this.mResponseHandler.OnSuccess((T) json);
    }
}
