/*
 * A started service that fetches transit stops inside a latitude/longitude box, or clears stored
 * stops, on one background HandlerThread. onStartCommand copies the intent's method and bounds
 * into a Message whose what field holds the startId. StopsSearchHandler then either clears the
 * stops or sends a "static/stops" request through FATClientV2. Each new message cancels the client
 * still in flight, so only the latest fetch can finish. storeStops parses the returned array into
 * PlacePoints and bulk-inserts them. Outcomes go out as local broadcasts with code 1 when a fetch
 * starts, 0 on clear and -1 on failure.
 */
package com.lanraren.buschecker.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.device.Flags;

import com.lanraren.buschecker.content.TransitContract;
import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.providers.fat.FATClientV2;
import com.lanraren.buschecker.providers.fat.FATRequestV2;
import com.lanraren.buschecker.providers.fat.FatTransitStopsParser;

import java.util.List;

import org.json.JSONArray;

public class TransitStopsWebFetcherService extends Service {
    private static final String TAG = TransitStopsWebFetcherService.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * The clearing itself is done by a provider-defined "clear_stops" call on the Stop URI. Code 0
     * is broadcast as soon as that call returns.
     */
    private void clearStops() {
        getContentResolver().call(TransitContract.Stop.CONTENT_URI, "clear_stops", null, null);
        broadcastResult(0, null);
    }

    /**
     * The handler's client field is touched only on this looper's thread, so cancelling and
     * replacing it needs no locking.
     */
    final class StopsSearchHandler extends Handler {
        private FATClientV2<JSONArray> client;

        public StopsSearchHandler(Looper looper) {
            super(looper);
        }

        // Gives the response handler access to the owning service
        TransitStopsWebFetcherService getService() {
            return TransitStopsWebFetcherService.this;
        }

        /**
         * This nulls the field after cancelling so that a second call does nothing.
         */
        private void cancelClient() {
            if (null != client) {
                client.cancel();
                client = null;
            }
        }

        @Override
        public void handleMessage(android.os.Message msg) {

            // The startId comes through what so that stopSelf(startId) can be called later. That
            // stops the service only if no newer start command has arrived since.
            int startId = msg.what;
            Bundle bundle = msg.getData();
            String method = bundle.getString("method");

            // A clear request also cancels a fetch still in flight, so stops from that fetch
            // cannot be stored after the clear.
            cancelClient();

            if ("clear".equals(method)) {
                clearStops();
                stopSelf(startId);
            } else {
                // Any method other than "clear", including a missing one, is treated as a fetch.
                fetchStops(startId, bundle);
            }
        }

        private void fetchStops(int startId, Bundle bundle) {
            try {
                client = new FATClientV2<>(TransitStopsWebFetcherService.this);

                double min_lat = bundle.getDouble("min_lat");
                double max_lat = bundle.getDouble("max_lat");
                double min_lon = bundle.getDouble("min_lon");
                double max_lon = bundle.getDouble("max_lon");

                // If any one of the four bounds was not supplied, the whole request fails. For
                // example, an intent carrying only min_lat and max_lat is rejected.
                if (!isValidBounds(min_lat, max_lat, min_lon, max_lon)) {
                    broadcastResult(-1, "Valid Lat Lng Bounds required");
                    stopSelf(startId);
                } else {
                    FATRequestV2 request = new FATRequestV2("static/stops");
                    request.addKey("minlat", String.valueOf(min_lat));
                    request.addKey("maxlat", String.valueOf(max_lat));
                    request.addKey("minlng", String.valueOf(min_lon));
                    request.addKey("maxlng", String.valueOf(max_lon));

                    // "Started" is broadcast before submitting the request. An exception from
                    // submitRequest still leads to a -1 broadcast from the catch block.
                    broadcastResult(1, null);
                    // The response handler gets this handler and the startId, so the request can
                    // finish against the start command that caused it.
                    client.submitRequest(request, new StopsFetchResponseHandler(this, startId));
                }
            } catch (Exception e) {
                String errorReason = "Failed to search because " + e.getLocalizedMessage();

                if (Flags.enabled) {
                    Log.e(getTag(), errorReason);
                }

                broadcastResult(-1, errorReason);
                stopSelf(startId);
            }
        }

        // 3.456789E06 marks a bound that was not supplied
        private boolean isValidBounds(double min_lat, double max_lat, double min_lon, double max_lon) {
            return 3.456789E06 != min_lat
                    && 3.456789E06 != max_lat
                    && 3.456789E06 != min_lon
                    && 3.456789E06 != max_lon;
        }
    }

    /**
     * This is created in onCreate and lives as long as the service. All start commands are queued
     * to its one thread, so they run in order.
     */
    private StopsSearchHandler handler;

    @Override
    public void onCreate() {
        // Start up the thread running the service, at background priority.
        HandlerThread thread = new HandlerThread("TransitStopsWebFetcherServiceThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper serviceLooper = thread.getLooper();
        handler = new StopsSearchHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread. Messages still queued are dropped.
        handler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = handler.obtainMessage();
        msg.what = startId;

        Bundle bundle = new Bundle();
        bundle.putString("method",  intent.getStringExtra("method"));
        // Defaulting every missing bound to the sentinel is what lets isValidBounds detect an
        // absent extra, since getDouble on a Bundle never returns null.
        bundle.putDouble("min_lat", intent.getDoubleExtra("min_lat", 3.456789E06));
        bundle.putDouble("max_lat", intent.getDoubleExtra("max_lat", 3.456789E06));
        bundle.putDouble("min_lon", intent.getDoubleExtra("min_lon", 3.456789E06));
        bundle.putDouble("max_lon", intent.getDoubleExtra("max_lon", 3.456789E06));

        msg.setData(bundle);
        handler.sendMessage(msg);
        // START_NOT_STICKY means a killed process does not restart this service to redo a pending
        // fetch.
        return START_NOT_STICKY;
    }

    /**
     * Does nothing for a null array. When the parse gives no rows, nothing is inserted and the log
     * reports 0 stops.
     */
    final void storeStops(JSONArray data) {

        if (data != null) {
            List<PlacePoint> parsedPlacePoints = FatTransitStopsParser.parseToPlacePoints(data);

            int storedCount = 0;

            ContentValues[] values = PlacePointMapper.toContentValuesArray(parsedPlacePoints);

            // The logged count is bulkInsert's return value, which is how many rows the provider
            // reports it added, not how many were parsed.
            if (null != values && 0 != values.length) {
                storedCount = getContentResolver().bulkInsert(TransitContract.Stop.CONTENT_URI, values);
            }

            if (Flags.enabled ) {
                Log.i(TAG, "Inserted " + storedCount + " stops");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // we never bind to this service
        return null;
    }

    /**
     * Receivers must treat "description" as optional, because it is added only for a non-empty
     * message.
     */
    final void broadcastResult(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", resultCode);

        if (!TextUtils.isEmpty(message)) {
            bundle.putString("description", message);
        }
        Intent localIntent = new Intent("stops_search_service_result");
        localIntent.putExtra("results", bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

}
