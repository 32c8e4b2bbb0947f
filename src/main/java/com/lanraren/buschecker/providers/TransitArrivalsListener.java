package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;

/**
 * Sender is the fetcher itself, so its public fields are reachable here.
 */
public interface TransitArrivalsListener {
    void onArrivalsFetchFailed(ArrivalsWebFetcher sender, String msg);
    void onArrivalsFetched(ArrivalsWebFetcher sender, StopBoardResponse transitStopRealTimeInfo);
}
