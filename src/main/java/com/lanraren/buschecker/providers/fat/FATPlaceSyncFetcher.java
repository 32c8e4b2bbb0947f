/*
 * Runs a blocking place search against the remote API. getPlaces builds a request with the name,
 * an optional map centre and an optional result cap, and fetches the body with a plain HTTP GET
 * through getStringFromRemotePath. It then parses the data array into PlacePoint objects. When a
 * centre is given, each result also gets its distance from it. Network, status and parse failures
 * all end as a null return instead of an exception.
 */
package com.lanraren.buschecker.providers.fat;

import android.location.Location;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.loopj.android.http.SyncHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FATPlaceSyncFetcher {
    SyncHttpClient mSyncClient;
    int timeout = 10000;
    /**
     * Read once from the remote settings, when the fetcher is constructed.
     */
    String FATEndpoint = RemoteSettings.getInstance().getSettings().getApiEndpoint();

    /**
     * Joins the endpoint, a slash, the method name and the query string as given, so method
     * static/places becomes endpoint/static/places followed by the query string.
     */
    private String getAbsoluteUrl(String relativeUrl, String queryString) {
        return FATEndpoint + "/" + relativeUrl + queryString;
    }

    public FATPlaceSyncFetcher() {
    }

    public List<PlacePoint> getPlaces(String query, Location mapCentre, Integer numResults) {
        FATRequestV2 qReq = new FATRequestV2("static/places");
        qReq.addKey("name", query);

        if (mapCentre != null) {
            qReq.addKey("lat", Double.toString(mapCentre.getLatitude()));
            qReq.addKey("lng", Double.toString(mapCentre.getLongitude()));
        }

        if (numResults != null)
            qReq.addKey("maxresultspertype", Integer.toString(numResults));

        // If the fetch returned null, the JSONObject constructor below fails and the catch returns
        // null.
        String responseStr = getStringFromRemotePath(getAbsoluteUrl(qReq.methodName, qReq.getQueryString()));
        try {
            JSONObject jsonRoot = new JSONObject(responseStr);
            // getBoolean throws if success is missing. A false value returns null without reading
            // data.
            boolean success = jsonRoot.getBoolean("success");
            if (!success)
                return null;

            JSONArray jsonArr = jsonRoot.getJSONArray("data");

            List<PlacePoint> results = new FATSearchResultsParser().ParseToPlaces(jsonArr);

            // Distance from the map centre, in whole kilometres
            if (mapCentre != null) {
                float[] calcDist = new float[1];
                for (PlacePoint aResult : results) {
                    Location.distanceBetween(mapCentre.getLatitude(), mapCentre.getLongitude(), aResult.lat, aResult.lng, calcDist);
                    // Divides as a float and then rounds, so 2600 m gives 2.6 and rounds to 3,
                    // while 400 m rounds to 0.
                    aResult.mDistance = Math.round(calcDist[0] / 1000);
                }
            }

            return results;
        } catch (Exception e) {
            return null;
        }
    }

    String getStringFromRemotePath(String path) {
        String result;

        try {
            URL url = new URL(path);

            // Plain GET request without a body
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-length", "0");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // The connect and the read each time out after timeout milliseconds, 10 seconds by
            // default.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.connect();

            int status = connection.getResponseCode();

            switch (status) {
                // Only 200 and 201 read the body; any other status yields null.
                case 200:
                case 201:
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line terminators, so each line gets a newline back and a
                        // non-empty result always ends with one.
                        sb.append(line + "\n");
                    }
                    br.close();
                    result = sb.toString();
                    break;
                default:
                    result = null;
            }
        } catch (Exception e) {
            // Malformed URLs, I/O errors and timeouts all end here as a null result.
            result = null;
        }
        return result;
    }
}
