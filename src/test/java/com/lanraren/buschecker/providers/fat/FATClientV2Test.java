package com.lanraren.buschecker.providers.fat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.res.StringResources;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.ArrivalsWebFetcher;
import com.lanraren.buschecker.providers.BusRouteFetcherListener;
import com.lanraren.buschecker.providers.TransitArrivalsListener;

import org.json.JSONArray;
import org.junit.Test;

import transitserver.TransitServer;

/** How a failed call reaches the caller: the server's message, or the app's text for an HTTP or network error. */
public class FATClientV2Test extends ServerBackedTest {
    /** The StopBoardResponse of a stop, or the failure message. */
    static Object fetchBoard(Context context, String stopCode) {
        TransitStop stop = new TransitStop();
        stop.primaryCode = stopCode;
        final Object[] answer = new Object[1];
        FATTransitArrivalsAPI2WebFetcher fetcher = new FATTransitArrivalsAPI2WebFetcher(context);
        fetcher.addTransitArrivalsWebFetcherListener(new TransitArrivalsListener() {
            @Override public void onArrivalsFailed(ArrivalsWebFetcher sender, String msg) { answer[0] = msg; }
            @Override public void onArrivalsReceived(ArrivalsWebFetcher sender, StopBoardResponse response) { answer[0] = response; }
        });
        fetcher.getArrivalsForStop(stop, false);
        awaitUntil(() -> answer[0] != null);
        return answer[0];
    }

    private String routeFailure(String token) {
        final String[] answer = new String[1];
        FATTransitRouteWebFetcher fetcher = new FATTransitRouteWebFetcher(context);
        fetcher.addBusRouteWebFetcherListener(new BusRouteFetcherListener() {
            @Override public void onError(Object sender, String msg, String routeName) { answer[0] = msg; }
            @Override public void onResponse(Object sender, DirectionsResponse body) { answer[0] = "a route"; }
        });
        fetcher.getRouteByToken(token);
        awaitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void failuresReachTheCallerWithTheirMessage() throws Exception {
        // A stops reply of another shape reads as null, which the favourites refresh reports as a failure.
        assertNull(FatTransitStopsParser.parseToTransitStops(new JSONArray("[1]")));
        // success:false carries the server's own message.
        assertEquals("Unknown stop demo:9999", fetchBoard(context, "demo:9999"));
        // An HTTP error status (400 for a malformed route token).
        assertEquals(context.getString(StringResources.server_http_error), routeFailure("not-a-token"));
        // Nothing listens on the port.
        server.stop();
        try {
            assertEquals(context.getString(StringResources.error_getting_data),
                    fetchBoard(context, "demo:1001"));
        } finally {
            server = TransitServer.start(PORT);
        }
    }
}
