/*
 * Loads the agency list from the v3 API. fetchAgencies submits an appAgencies request with a
 * handler tied to this fetcher, and processServerResponse hands the JSON to a background
 * AsyncTask. The task's result goes to the base class, either as fetched agencies or as a failure
 * message.
 */
package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.device.Flags;
import app.res.StringResources;

import com.google.gson.JsonSyntaxException;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v3.Agency;
import com.lanraren.buschecker.providers.AgencyWebFetcher;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;

import java.util.ArrayList;

import org.json.JSONObject;

public class FATTransitAgencyWebFetcher extends AgencyWebFetcher {

    static final String LOG_TAG = FATTransitAgencyWebFetcher.class.getSimpleName();

    boolean cancelled;

    public FATTransitAgencyWebFetcher(Context context, int radius) {
        super(context, true, radius, "agency_list");
        cancelled = false;
    }

    @Override
    public void Cancel() {
        cancelled = true;
    }

    @Override
    protected void fetchAgencies() {

        FATRequestV3 appAgencies = new FATRequestV3("appAgencies");
        // The v3 endpoint is read from the remote settings on each call, separately from the v2
        // endpoint.
        new FATClientV3<JSONObject>(context, RemoteSettings.getInstance().getSettings().getV3ApiEndpoint()).submitRequest(appAgencies, new TransitAgencyResponseHandler(this));
    }

    void processServerResponse(final JSONObject jObject) {
        new AgencyParseTask().execute(jObject);
    }

    private class AgencyParseTask extends AsyncTask<JSONObject, Void, ArrayList<Agency>> {

        @Override
        protected ArrayList<Agency> doInBackground(JSONObject... jObjs) {
            ArrayList<Agency> al = null;
            try {
               // Only JsonSyntaxException is caught, which leaves al null; other exceptions are
               // not handled here.
               al =  FATTransitAgencyParser.parse(jObjs[0]).items;
            } catch (JsonSyntaxException e) {
                if (Flags.enabled) Log.e(LOG_TAG, "Failed to deserialize BusRouteIdentifiers " + e.toString());
            }

            return al;
        }

        @Override
        protected void onPostExecute(ArrayList<Agency> al) {
            // An empty list still counts as success. Only null reports the svr_unexpected string.
            if (al != null) {
                OnDidFetchAgencies(al, true);
            } else {
                OnDidFail(MyApplication.AppConfig.getContext().getResources().getString(StringResources.svr_unexpected));
            }
        }
    }
}
