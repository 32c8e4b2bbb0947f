/*
 * Base for fetchers that load the stops inside a map rectangle. A subclass implements
 * getStopsInRect and Cancel, then reports through OnDidFetchStops or OnDidFail, which forward to
 * every registered listener in registration order.
 */
package com.lanraren.buschecker.providers;

import app.map.MapRect;

import com.lanraren.buschecker.datamodel.v2.TransitStop;

import java.util.ArrayList;

public abstract class StopsWebFetcher {
	
	ArrayList<StopsWebFetcherListener> subscribers = new ArrayList<StopsWebFetcherListener>();
		
	public void addBusStopsWebFetcherListener(final StopsWebFetcherListener listener) {
		// Skips a listener that is already present, so it is never notified twice for one result.
		if (!subscribers.contains(listener)) {
			subscribers.add(listener);
		}
	}
	
	public void removeBusStopsWebFetcherListener(final StopsWebFetcherListener listener) {
		if (subscribers.contains(listener)) {
			subscribers.remove(listener);
		}
	}
	
	protected void OnDidFail(String reason) {
		for (StopsWebFetcherListener l : subscribers) {
			l.onDidFail(this, reason);
		}
	}

	protected void OnDidFetchStops(ArrayList<TransitStop> stops) {
		for (StopsWebFetcherListener l : subscribers) {
			l.onDidFetchStops(this, stops);
		}
	}

	public abstract void getStopsInRect(MapRect region);
	
	public abstract void Cancel();
}
