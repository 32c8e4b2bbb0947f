/*
 * Builds one API request. The method-name constructors set the method and start the query keys
 * with the API key. Callers then add keys and an optional POST body, and the client reads
 * methodName, getQueryString and getPostString to send it.
 */
package com.lanraren.buschecker.providers.fat;

import android.text.TextUtils;

import com.lanraren.buschecker.remoteconfig.RemoteSettings;

import org.json.JSONObject;

public class FATRequestV2 {
    /**
     * Static, so it is fetched from the remote settings once and shared by every request; it is
     * fetched again only while empty.
     */
    static String apiKey;
    String methodName;
    UniqueNameValuePairList keys;
    String postString;
    public FATClientHTTPMethods httpMethod = FATClientHTTPMethods.HttpGet;

    public void addKey(String swankName, String swankValue) {
        keys.add(swankName, swankValue);
    }

    public void addPostObject(JSONObject postj) {
        postString = postj.toString();
    }

    public void addPostObject(String postj) {
        postString = postj;
    }

    protected String getApikey() {
        if (TextUtils.isEmpty(apiKey))
            apiKey = RemoteSettings.getInstance().getSettings().getApiKey();

        return apiKey;
    }

    public String getPostString() {
        return postString;
    }

    public String getQueryString() {
        return keys.getQuerystring();
    }

    public FATRequestV2(String aMethodName, FATClientHTTPMethods anHttpMethod) {
        this(aMethodName);
        httpMethod = anHttpMethod;
    }

    public FATRequestV2(String aMethodName) {
        this();
        methodName = aMethodName;

        // keys exists only after this constructor runs; the no-argument constructor leaves it
        // null.
        keys = new UniqueNameValuePairList();
        keys.add("apiKey", getApikey());

    }

    public FATRequestV2() { }

    @Override
    public String toString() {
        return this.httpMethod + " " + this.methodName + this.getQueryString();
    }
}
