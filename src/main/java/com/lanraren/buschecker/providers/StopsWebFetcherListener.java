/*
 * Callback pair for StopsWebFetcher results; each method passes the fetcher, so one listener can
 * tell sources apart.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.TransitStop;

import java.util.ArrayList;

public interface StopsWebFetcherListener {
	void onDidFetchStops(StopsWebFetcher fetcher, ArrayList<TransitStop> stops);
	void onDidFail(StopsWebFetcher fetcher, String reason);
}
