/*
 * Callbacks for journey plan outcomes: an error message or a directions response, together with
 * the fetcher that sent it.
 */
package com.lanraren.buschecker.providers;

import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;

public interface JourneyPlanFetcherListener {
    void onError(JourneyPlanFetcher sender, String msg);

    void onResponse(JourneyPlanFetcher sender, DirectionsResponse data);
}
