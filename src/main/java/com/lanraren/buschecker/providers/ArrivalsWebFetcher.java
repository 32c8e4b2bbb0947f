/*
 * Provides the base for real-time arrivals fetchers: a listener list plus public fields describing
 * which stop and favourite slot a request belongs to. A subclass implements getArrivalsForStop and
 * reports through OnDidFetchRealtimeInfo or OnDidFail, which call listeners in the order they were
 * added.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.TransitStop;

import java.util.ArrayList;

public abstract class ArrivalsWebFetcher {
    ArrayList<TransitArrivalsListener> subscribers = new ArrayList<>();

    /**
     * These fields are not set here; listeners receive the fetcher as sender, so they can read
     * them back to tell which request an answer belongs to.
     */
    public int tagInt;
    public boolean isFirstFave;
    public boolean isLastFave;
    public TransitStop transitStop;

    public void OnDidFail(String msg) {
        for (TransitArrivalsListener listener : subscribers) {
            listener.onArrivalsFailed(this, msg);
        }
    }

    protected void OnDidFetchRealtimeInfo(StopBoardResponse transitStopRealTimeInfo) {
        for (TransitArrivalsListener listener : subscribers) {
            listener.onArrivalsReceived(this, transitStopRealTimeInfo);
        }
    }

    public void addTransitArrivalsWebFetcherListener(TransitArrivalsListener listener) {
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
        }
    }

    public abstract void getArrivalsForStop(TransitStop transitStop, boolean useWebCache);

    public void removeTransitArrivalsWebFetcherListener(TransitArrivalsListener listener) {
        if (subscribers.contains(listener)) {
            subscribers.remove(listener);
        }
    }

    public abstract void Cancel();
}
