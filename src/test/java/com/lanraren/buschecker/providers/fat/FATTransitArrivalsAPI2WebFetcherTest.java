package com.lanraren.buschecker.providers.fat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.ArrivalsWebFetcher;
import com.lanraren.buschecker.providers.TransitArrivalsListener;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** The stop board of a stop (E3), through the arrivals fetcher the stop screen uses. */
public class FATTransitArrivalsAPI2WebFetcherTest extends ServerBackedTest {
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

    /** Minutes to departure as the row shows it; a clock time is an hour or more away. */
    private static int minutes(StopBoardRow row) {
        if ("Due".equals(row.timeMajorLabel)) return 0;
        return "min".equals(row.timeMinorLabel) ? Integer.parseInt(row.timeMajorLabel) : 60;
    }

    private static Set<String> destinations(StopBoard board) {
        Set<String> names = new TreeSet<>();
        for (StopBoardRow row : board.rows) names.add(row.idLabel + " " + row.mainLabel);
        return names;
    }

    @Test
    public void stopBoardListsTheStopsDeparturesInTimeOrder() {
        StopBoard terminus = ((StopBoardResponse) fetchBoard(context, "demo:1001")).stopBoards.get(0);
        StopBoard centre = ((StopBoardResponse) fetchBoard(context, "demo:1009")).stopBoards.get(0);
        assertEquals("Ocean Terminal", terminus.headerLabel);
        assertEquals("St Andrew Square", centre.headerLabel);
        assertFalse(terminus.rows.isEmpty());
        int previous = 0;
        for (StopBoardRow row : terminus.rows) {
            assertTrue(minutes(row) >= previous);
            previous = minutes(row);
        }
        assertNotEquals(destinations(terminus), destinations(centre));
    }
}
