/*
 * Lazily creates the favourite and history journey plan stores, loading each from disk on first
 * access, and records new directions requests into the history unless they are already favourites.
 */
package com.lanraren.buschecker.userdata;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

public class JourneyPlanRegistry
{
    private static FavoriteJourneyPlans favouriteJourneyPlans;
    private static JourneyPlanHistory journeyPlanHistory;

    public static FavoriteJourneyPlans getFavouriteJourneyPlans()
    {
        if(favouriteJourneyPlans == null)
        {
            favouriteJourneyPlans = new FavoriteJourneyPlans();
            favouriteJourneyPlans.reload();
        }

        return favouriteJourneyPlans;
    }

    public static JourneyPlanHistory getJourneyPlanHistory()
    {
        if(journeyPlanHistory == null)
        {
            journeyPlanHistory = new JourneyPlanHistory();
            journeyPlanHistory.reload();
        }

        return journeyPlanHistory;
    }

    public static void recordJourneyPlan(DirectionsRequest request)
    {
        JourneyPlanSummary summary = new JourneyPlanSummary(request);

        FavoriteJourneyPlans favouriteJourneyPlans = getFavouriteJourneyPlans();

        // indexOfSummary returns -1 when no favourite matches. Only such plans go to history, so a
        // saved favourite is never duplicated there.
        if(-1 == favouriteJourneyPlans.indexOfSummary(summary))
        {
            JourneyPlanHistory journeyPlanHistory = getJourneyPlanHistory();
            journeyPlanHistory.addJourneyPlan(summary);
        }
    }
}
