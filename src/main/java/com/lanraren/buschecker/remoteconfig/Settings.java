/*
 * Read-only view over one settings JSON object. Scalar getters look up their key on every call
 * with the opt methods of org.json, so a missing or mistyped key gives a default instead of
 * throwing. The three GeoJSON areas are parsed once, in the constructor. Private helpers turn
 * number arrays into fresh lists and treat a missing nested object as an empty one, which gives
 * keyed lookups such as ad weights and ad unit ids their defaults.
 */
package com.lanraren.buschecker.remoteconfig;

import android.text.TextUtils;

import com.cocoahero.android.geojson.FeatureCollection;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Values of one remote settings document. A value the document does not set reads as empty, 0 or
 * false, so adverts and panoramas stay off unless switched on.
 */
public class Settings {
    private final JSONObject json;
    private final FeatureCollection coverageArea;
    private final FeatureCollection region;
    private final FeatureCollection providerArea;

    Settings(JSONObject json) {
        this.json = json;
        // The areas are GeoJSON FeatureCollections, read once here.
        coverageArea = featureCollection("coverageArea");
        region = featureCollection("region");
        providerArea = featureCollection("providerArea");
    }

    /**
     * Only a JSON object under the key is used; a missing key, or a value of any other type, gives
     * null.
     */
    private FeatureCollection featureCollection(String key) {
        JSONObject area = json.optJSONObject(key);
        return area != null ? new FeatureCollection(area) : null;
    }

    /**
     * Builds a new list on every call. A missing key gives an empty list, and an element that is
     * not numeric becomes 0; for example, [3, "x", 111] gives [3, 0, 111].
     */
    private ArrayList<Integer> intList(String key) {
        ArrayList<Integer> values = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                values.add(array.optInt(i));
            }
        }
        return values;
    }

    /**
     * A missing or non-object value becomes a fresh empty object, so the callers' opt lookups
     * return their defaults instead of failing on null.
     */
    private JSONObject map(String key) {
        JSONObject object = json.optJSONObject(key);
        return object != null ? object : new JSONObject();
    }

    /** V2 base URL, without a trailing slash. */
    public String getApiEndpoint() {
        // optString gives an empty string, never null, for a missing key, so callers test with
        // isEmpty, as UpgradeInfoFetcher does for the page URL.
        return json.optString("apiEndpoint");
    }

    /** V3 base URL, without a trailing slash. */
    public String getApiV3Endpoint() {
        return json.optString("apiV3Endpoint");
    }

    /**
     * Returns the same value as getApiV3Endpoint under another name.
     */
    public String getV3ApiEndpoint() {
        return getApiV3Endpoint();
    }

    public String getApiKey() {
        return json.optString("apiKey");
    }

    public FeatureCollection getCoverageArea() {
        return coverageArea;
    }

    public FeatureCollection getRegion() {
        return region;
    }

    public FeatureCollection getProviderArea() {
        return providerArea;
    }

    /** Stop modes as a comma-separated list of numbers, for example "3,111". */
    public String getAllowedStopModes() {
        // A missing or empty array joins to an empty string.
        return TextUtils.join(",", intList("allowedStopModes"));
    }

    public List<VehicleTypes> getVehicleTypes() {
        List<VehicleTypes> types = new ArrayList<>();
        for (Integer value : intList("vehicleTypes")) {
            // A non-numeric element arrives here as 0 and is mapped like any other number.
            types.add(VehicleTypes.fromValue(value));
        }
        return types;
    }

    /** Modes whose stops have live boards when the stop itself does not say. */
    public ArrayList<Integer> getRtiEnabledModes() {
        // A new list on every call, so callers can change it without affecting later reads.
        return intList("rtiEnabledModes");
    }

    public boolean isAdvertsEnabled() {
        return json.optBoolean("advertsEnabled", false);
    }

    public boolean isPanoramasEnabled() {
        return json.optBoolean("panoramasEnabled", false);
    }

    public double getAdWeight(String key) {
        // Gives 0 when the key, or the whole adWeights object, is missing.
        return map("adWeights").optDouble(key, 0);
    }

    public String getAdUnitID(String key) {
        // Gives an empty string when the key, or the whole adUnitIds object, is missing.
        return map("adUnitIds").optString(key);
    }

    public String getValue(String key) {
        // General string lookup inside the nested values object.
        return map("values").optString(key);
    }

    public int getInterstitialShowSeconds() {
        return json.optInt("interstitialShowSeconds");
    }

    public int getInterstitialCappingMinutes() {
        return json.optInt("interstitialCappingMinutes");
    }

    public long getInterstitialCapCount() {
        // This and the other long interstitial values read 0 when unset.
        return json.optLong("interstitialCapCount");
    }

    public long getInterstitialCapWindow() {
        return json.optLong("interstitialCapWindow");
    }

    public long getInterstitialInitialDelay() {
        return json.optLong("interstitialInitialDelay");
    }

    public long getInterstitialMinInterval() {
        return json.optLong("interstitialMinInterval");
    }

    public String getFabricSetting() {
        return json.optString("fabric");
    }

    public String getFabricKitSetting() {
        return json.optString("fabricKit");
    }

    /** Base URL of the "what's new" page. */
    public String getWhatsNewUrl() {
        return json.optString("whatsNewUrl");
    }

    /** URL product registrations are posted to. */
    public String getRegistrationUrl() {
        return json.optString("registrationUrl");
    }
}
