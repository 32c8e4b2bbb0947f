/*
 * Searches places by name, optionally near a point, by calling static/places/list through
 * FATClientV2. The response, routed through PlacePointSearchResponseHandler into
 * processServerResponse, is parsed into a PlacePointList on an AsyncTask. When a near point was
 * given, each place gets its distance from that point. onPostExecute drops the result if the fetch
 * was cancelled; otherwise it reports the list or a no-results failure.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.PlacePointList;
import com.lanraren.buschecker.providers.PlacePointSearchWebFetcher;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

public class FATPlacePointSearchWebFetcher extends PlacePointSearchWebFetcher {
    static final String LOG_TAG = FATPlacePointSearchWebFetcher.class.getSimpleName();

    protected String mSearchTerm;
    protected LatLng mNearLatLng;

    public FATPlacePointSearchWebFetcher(Context c) {
        super(c);
    }

    public void getSearchResults(final String term, final LatLng nearLatLng) {
        if (Flags.enabled) {
            String message = "performing web search with term: " + term + (nearLatLng != null ? " near " + nearLatLng: "");
            Log.i(LOG_TAG, message);
        }

        // The background task reads mNearLatLng when it computes distances. Clearing mCancelled
        // lets this search report even if an earlier one was cancelled.
        this.mSearchTerm = term;
        this.mNearLatLng = nearLatLng;
        mCancelled = false;

        FATRequestV2 fatRequest = new FATRequestV2("static/places/list");
        fatRequest.addKey("name", term);
        fatRequest.addKey("subclasses", "true");
        // Without a point, no lat/lng keys are sent and no distances are computed.
        if (nearLatLng != null) {
            fatRequest.addKey("lat", String.valueOf(nearLatLng.latitude));
            fatRequest.addKey("lng", String.valueOf(nearLatLng.longitude));
        }

        FATClientV2<JSONObject> client = new FATClientV2<>(this.mContext);
        client.submitRequest(fatRequest, new PlacePointSearchResponseHandler(this));
    }

    void processServerResponse(final JSONObject json) {
        new ParsePlacePointsTask().execute(json);
    }

    private class ParsePlacePointsTask extends AsyncTask<JSONObject, Void, PlacePointList> {
        @Override
        protected PlacePointList doInBackground(final JSONObject... jsons) {
            final JSONObject json = jsons[0];
            PlacePointList points;
            try {
                Gson gson = new Gson();
                points = gson.fromJson(json.toString(), PlacePointList.class);

            } catch (JsonParseException e) { // JSON Parse Failed
                if (Flags.enabled) {
                    Log.e(LOG_TAG, "Failed to parse PlacePointList " + e.getLocalizedMessage());
                }
                // A parse failure becomes null, which onPostExecute reports as no results.
                points = null;
            }

            if (FATPlacePointSearchWebFetcher.this.mNearLatLng != null) {
                if (points != null && points.placePoints != null) {
                    // One array is reused for every place, since distanceBetween's first slot
                    // holds the distance.
                    float[] results = new float[1];
                    for(PlacePoint point : points.placePoints) {
                        LatLng ll = FATPlacePointSearchWebFetcher.this.mNearLatLng;
                        Location.distanceBetween(ll.latitude, ll.longitude, point.lat, point.lng, results);
                        // distanceBetween writes metres into results[0]; dividing by 1000 gives
                        // kilometres, rounded to the nearest whole one. For example, 2499 m gives
                        // 2, 2500 m gives 3, and anything under 500 m gives 0.
                        point.mDistance = Math.round(results[0] / 1000);
                    }
                }
            }
            return points;
        }

        @Override
        protected void onPostExecute(final PlacePointList results) {
            // Checked on the main thread after parsing, so a cancelled search discards even a
            // completed result.
            if (mCancelled) return;
            if (results == null) {
                String message = MyApplication.instance.getContext().getResources().getString(StringResources.error_search_no_results);
                onDidFail(message);
            } else {
                onDidFetchPlacePointList(results);
            }
        }
    }
}
