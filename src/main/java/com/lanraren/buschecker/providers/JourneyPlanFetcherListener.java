package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;

/**
 * Sender is the fetcher, so its mCancelled can be checked on arrival.
 */
public interface JourneyPlanFetcherListener {
    void onJourneyPlanFailed(JourneyPlanFetcher sender, String msg);

    void onJourneyPlanFetched(JourneyPlanFetcher sender, DirectionsResponse data);
}
