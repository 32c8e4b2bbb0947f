package com.lanraren.buschecker.providers.fat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.datamodel.v2.SystemAlert;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;

/**
 * This class fetches system alerts from the Transit API V2 web service using FATClientV2
 * to fetch the JSON and then parses it in a background thread.
 */
public class FATSystemAlertsWebFetcher {
    static final String LOG_TAG = FATSystemAlertsWebFetcher.class.getSimpleName();

    private static final String REQUEST_URL = "system/alerts";
    private static final String PLATFORM_KEY = "platformCode";
    private static final String ANDROID_PLATFORM = "2";

    private Context mContext;
    private WeakReference<FATSystemAlertsWebFetcherListener> mListener;

    /**
     * Set by cancel but not consulted by the parse task, so a cancelled fetch can still deliver
     * alerts.
     */
    boolean mCancelled;

    public FATSystemAlertsWebFetcher(Context context) {
        mContext = context;
    }

    /**
     * Called asynchronously by the client upon receipt of response JSON from server.
     * Launches the parsing of the JSON for system alerts and delivery to the listener.
     * @param jsonArr The response from the server with the system alerts to parse
     */
    final void processServerResponse(final JSONArray jsonArr) {
        // Parsing runs off the main thread; delivery to the listener happens in onPostExecute on
        // the main thread.
        new SystemAlertsParseTask().execute(jsonArr);
    }

    // Marks the fetch as cancelled
    public void cancel() {
        mCancelled = true;
    }

    // Starts the request to fetch the system alerts.  Results are delivered to the listener once they are parsed
    public void getSystemAlerts() {
        // Each call resets the cancel flag, so a previous cancel does not carry over to a new
        // fetch.
        mCancelled = false;
        FATRequestV2 qReq = new FATRequestV2(REQUEST_URL);
        qReq.addKey(PLATFORM_KEY, ANDROID_PLATFORM);

        new FATClientV2<JSONArray>(mContext).submitRequest(qReq, new SystemAlertsResponseHandler(this));
    }


    // AsyncTask to parse the server response using GSON
    class SystemAlertsParseTask extends AsyncTask<Object, Void, List<SystemAlert>> {
        @Override
        protected List<SystemAlert> doInBackground(Object... args) {
            List<SystemAlert> jsonAlerts = null;
            try {
                JSONArray alertsJSON = (JSONArray) args[0];
                if (alertsJSON != null) {
                    // Any parse error is logged and leaves the result null, which onPostExecute
                    // treats the same as no alerts.
                    jsonAlerts = new Gson().fromJson(alertsJSON.toString(), new SystemAlertListTypeToken(this).getType());
                }
            } catch (Exception e) {if (Flags.enabled) Log.e(LOG_TAG, "Failed to parse SystemAlert list " + e.toString()); }
            return jsonAlerts;
        }

        @Override
        protected void onPostExecute(List<SystemAlert> alerts) {
            // The listener is called only for a non-empty list; an empty or failed result produces
            // no callback at all.
            if (alerts != null && alerts.size() > 0) {
                if (mListener != null) {
                    FATSystemAlertsWebFetcherListener listener = mListener.get();
                    if (listener != null)
                        listener.didFetchSystemAlerts(FATSystemAlertsWebFetcher.this, alerts);
                }
            } else {
                if (Flags.enabled) Log.i(LOG_TAG, "No system alerts at this time.");
            }
        }
    }

    public void setListener(FATSystemAlertsWebFetcherListener listener) {
        // Held weakly, so the listener must be kept alive elsewhere or it is silently skipped.
        mListener = new WeakReference<>(listener);
    }
}
