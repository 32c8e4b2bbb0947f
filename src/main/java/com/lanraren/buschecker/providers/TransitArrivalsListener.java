/*
 * Callbacks an arrivals fetcher makes: a failure message or a stop board response, passed with the
 * sender so its stop fields can be read.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;

public interface TransitArrivalsListener {
    void onArrivalsFailed(ArrivalsWebFetcher sender, String msg);
    void onArrivalsReceived(ArrivalsWebFetcher sender, StopBoardResponse transitStopRealTimeInfo);
}
