/*
 * Keeps favourite journey plans with the same storage as JourneyPlanHistory, in a separate JSON
 * file capped at 1000 entries, and adds reordering of the saved summaries.
 */
package com.lanraren.buschecker.userdata;

import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

public class FavoriteJourneyPlans extends JourneyPlanHistory
{
    protected FavoriteJourneyPlans()
    {
        fileName = "favorite_journey_plans.json";
        maxEntries = 1000;
    }

    public void moveJourneyPlan(int fromPosition, int toPosition)
    {
        synchronized(lock)
        {
            // Equal or out-of-range positions do nothing and skip the save. Moving index 0 to 2 in
            // [A,B,C] removes A to give [B,C], then inserts at 2 to give [B,C,A].
            if(fromPosition != toPosition &&
                    fromPosition >= 0 && fromPosition < summaries.size() &&
                    toPosition >= 0 && toPosition < summaries.size())
            {
                // remove from the old position...
                JourneyPlanSummary test = summaries.remove(fromPosition);

                // insert into new position
                summaries.add(toPosition, test);
                saveToDisk();
            }
        }
    }

}
