/*
 * Passes a fixed stop board JSON for one stop to the arrivals fetcher's processServerResponse, and
 * checks the StopBoardResponse given to the listener once the main looper has run. The response is
 * more than copied fields. It is filled from the stop passed alongside the JSON, gets defaults for
 * what the answer leaves out, and has its colours resolved against the Android context. The board
 * takes the stop's display colour, and groups and messages take their own colour or a fallback.
 * The checks also cover flags worked out from the rows: real-time information, accessibility text,
 * an empty header and group membership.
 */
package com.lanraren.buschecker.providers.fat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;

import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.providers.ArrivalsWebFetcher;
import com.lanraren.buschecker.providers.TransitArrivalsListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stop board answer (E3) as the arrivals fetcher parses and prepares it for the stop screen. */
@RunWith(RobolectricTestRunner.class)
public class StopBoardResponseTest {
    /**
     * One board with two groups, only r1 having a row, and two messages of severity 1 and 3. r9
     * and the first message carry no colour, so their fallbacks apply. The group colour is written
     * without a leading # and the message colour with one. The answer gives neither stopID nor
     * refresh duration.
     */
    static final String ANSWER = "{\"enableAutoRefresh\":true,\"stopBoards\":[{\"headerLabel\":\"High Street\","
            + "\"timeHeader\":\"Due\",\"groups\":[{\"groupID\":\"r1\",\"label\":\"1\",\"color\":\"00AA00\"},{\"groupID\":\"r9\",\"label\":\"9\"}],"
            + "\"messages\":[{\"severity\":1,\"mainText\":\"Works\"},{\"severity\":3,\"mainText\":\"Closed\",\"color\":\"#FF0000\"}],"
            + "\"rows\":[{\"idLabel\":\"1\",\"mainLabel\":\"Airport\",\"timeMajorLabel\":\"5\",\"timeMinorLabel\":\"min\",\"isrti\":false,"
            + "\"groupID\":\"r1\",\"serverRouteToken\":\"t1|2024-05-01|demo:1001\",\"accessibilityDescription\":\"Line 1 to Airport in 5 minutes\"}]}]}";

    @Test
    public void answerBecomesBoardsRowsAndResolvedColours() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stop's code becomes the response's stopID. Its mode is set before the colour checks
        // that read getDisplayColor.
        TransitStop stop = new TransitStop("demo:1001", "High Street", null, null);
        stop.setStopMode(VehicleTypes.Bus);
        final StopBoardResponse[] answer = new StopBoardResponse[1];
        FATTransitArrivalsAPI2WebFetcher fetcher = new FATTransitArrivalsAPI2WebFetcher(context);
        fetcher.addTransitArrivalsWebFetcherListener(new TransitArrivalsListener() {
            @Override public void onArrivalsFailed(ArrivalsWebFetcher sender, String msg) { }
            @Override public void onArrivalsReceived(ArrivalsWebFetcher sender, StopBoardResponse response) { answer[0] = response; }
        });
        fetcher.processServerResponse(stop, new JSONObject(ANSWER));
        // Runs the main looper up to 200 times, 10 ms apart. assertNotNull below catches a
        // timeout.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }

        StopBoardResponse response = answer[0];
        assertNotNull(response);
        assertTrue(response.hasStopBoards() && response.containsStopBoardWithHeaderLabel("High Street"));
        assertEquals("demo:1001", response.stopID);              // filled from the stop
        assertEquals(30, response.getAutoRefreshDuration());     // the default
        StopBoard board = response.stopBoards.get(0);
        StopBoardRow row = board.rows.get(0);
        assertEquals("Airport", row.mainLabel);
        assertEquals("t1|2024-05-01|demo:1001", row.serverRouteToken);
        // The only row has isrti false, so the board has rows without real-time information and
        // none with it. The row's accessibilityDescription is what gives the board accessibility
        // data.
        assertTrue(board.hasRowsWithoutRTI() && !board.hasRowsWithRTI() && board.hasAccessibilityData());
        assertFalse(board.isHeaderRowEmpty());
        // Severity 3 beats severity 1, so the Closed message is the highest.
        assertEquals(3, board.highestSeverityMessage().severity);

        // Colours: the board takes the stop's, a group its own or else the board's, a message its
        // own or else its severity's; only groups with rows count as having members.
        assertEquals(stop.getDisplayColor(context), board.useColor);
        // 00AA00 has no # in the JSON, yet it gives the same colour as #00AA00.
        assertEquals(Color.parseColor("#00AA00"), board.groups.get(0).useColor);
        assertTrue(board.groups.get(0).hasMembers);
        assertEquals(board.useColor, board.groups.get(1).useColor);
        // r9 has no colour and no row pointing at it, so it takes the board colour and has no
        // members.
        assertFalse(board.groups.get(1).hasMembers);
        assertEquals(board.messages.get(0).getSeverityColorNormal(context), board.messages.get(0).useColor);
        // #FF0000 is the same value as Color.RED.
        assertEquals(Color.RED, board.messages.get(1).useColor);
    }
}
