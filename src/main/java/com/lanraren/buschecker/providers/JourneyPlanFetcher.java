/*
 * Provides the base for journey planners: they take a directions request and report a directions
 * response or an error to listeners. planJourney is left to subclasses, which report through
 * onDidFetchJourneyPlan or onDidFailJourneyPlan. Listeners are notified in the order they were
 * added.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;

import java.util.ArrayList;

public abstract class JourneyPlanFetcher {

    /**
     * Public and set only by cancel(); this class never clears it, so an instance stays cancelled.
     */
    public boolean mCancelled;
    protected ArrayList<JourneyPlanFetcherListener> mSubscribers = new ArrayList<>();
    protected Context mContext;

    public JourneyPlanFetcher(Context context) {
        mContext = context;
    }

    public void addTransitJourneyPlanWebFetcherListener(JourneyPlanFetcherListener listener) {
        if (!mSubscribers.contains(listener)) {
            mSubscribers.add(listener);
        }
    }

    /**
     * Only sets the flag; the notify methods do not check it, so whether a cancelled request stays
     * silent depends on subclasses reading mCancelled.
     */
    public void cancel() {
        mCancelled = true;
    }

    public void onDidFailJourneyPlan(String msg) {
        for (JourneyPlanFetcherListener listener : mSubscribers) {
            listener.onError(this, msg);
        }
    }

    protected void onDidFetchJourneyPlan(DirectionsResponse data) {
        for (JourneyPlanFetcherListener listener : mSubscribers) {
            listener.onResponse(this, data);
        }
    }

    public abstract void planJourney(DirectionsRequest request);

    public void removeTransitJourneyPlanWebFetcherListener(JourneyPlanFetcherListener listener) {
        if (mSubscribers.contains(listener)) {
            mSubscribers.remove(listener);
        }
    }
}
