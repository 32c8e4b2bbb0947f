/*
 * Runs app searches against the v3 API. fetchResults trims the query and sends it with the
 * location through FATClientV3, and the response returns through AppSearchResponseHandler into
 * processServerResponse. Parsing into a SearchResult runs on an AsyncTask. Its onPostExecute calls
 * OnDidFetchResults with the original query and location, or OnDidFail with a generic server-error
 * message.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.google.gson.JsonSyntaxException;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v3.SearchResult;
import com.lanraren.buschecker.providers.AppSearchWebFetcher;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FATAppSearchWebFetcher extends AppSearchWebFetcher {

    static final String LOG_TAG = FATAppSearchWebFetcher.class.getSimpleName();

    boolean cancelled;

    public FATAppSearchWebFetcher(Context c, int minQueryLength) {
        super(c, true, minQueryLength, "result_cache");
        cancelled = false;
    }

    /**
     * Drops every leading char at or below the space character, which includes tabs and newlines.
     * Example: for "  ab", position ends at 1, so substring(2) gives "ab"; with no leading
     * whitespace, position stays -1 and substring(0) returns the whole string.
     */
    private String trimLeadingSpaces(String query) {
        int i = 0;
        int position = -1;
        while (i < query.length() && query.charAt(i) <= ' ') {
            position = i++;
        }
        return query.substring(++position);
    }

    @Override
    public void Cancel() {
        this.cancelled = true;
    }

    @Override
    protected void fetchResults(final String query, final Location location) {
        if (query == null) throw new IllegalArgumentException("query cannot be null");
        if (location == null) throw new IllegalArgumentException("location cannot be null");

        String q = trimLeadingSpaces(query);
        // A query of only whitespace returns without sending a request or calling any listener.
        if (q.isEmpty()) return;

        FATRequestV2 fatRequest = new FATRequestV3("appSearch");
        fatRequest.addKey("query", q);
        fatRequest.addKey("latitude", String.valueOf(location.getLatitude()));
        fatRequest.addKey("longitude", String.valueOf(location.getLongitude()));

        // The endpoint is read from remote settings on every call, so a settings change takes
        // effect on the next search.
        String fatApiEndpoint = RemoteSettings.getInstance().getSettings().getApiV3Endpoint();

        FATClientV3<JSONObject> client = new FATClientV3<>(context, fatApiEndpoint);
        // The handler gets the untrimmed query, and that is the query listeners receive back with
        // the results.
        client.submitRequest(fatRequest, new AppSearchResponseHandler(this, query, location));
    }

    void processServerResponse(final JSONObject json, final String seq, final Location loc) {
        new ParseSearchResultsTask(seq, loc).execute(json);
    }

    private class ParseSearchResultsTask extends AsyncTask<JSONObject, Void, SearchResult> {

        private String query;
        private Location location;

        ParseSearchResultsTask(String sequence, Location location) {
            this.query = sequence;
            this.location = location;
        }

        @Override
        protected SearchResult doInBackground(JSONObject... jsons) {
            final JSONObject json = jsons[0];
            SearchResult r;
            try {
                r = FATAppSearchParser.parse(json);
            } catch (JsonSyntaxException e) {
                if (Flags.enabled) {
                    Log.e(LOG_TAG, "Failed to deserialize Results " + e.toString());
                }
                // A JSON syntax error becomes null, which onPostExecute turns into a failure
                // callback instead of an exception on the background thread.
                r = null;
            }
            return r;
        }

        protected void onPostExecute(SearchResult results) {
            if (results != null) {
                OnDidFetchResults(results, query, location);
            } else {
                Resources res = MyApplication.instance.getContext().getResources();
                String message = res.getString(StringResources.svr_unexpected);
                OnDidFail(message);
            }
        }
    }

}
