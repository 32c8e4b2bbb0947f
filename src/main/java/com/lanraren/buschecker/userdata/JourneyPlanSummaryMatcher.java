/*
 * Predicate for IterableUtils.indexOf that matches list entries equal to the given summary. The
 * summary must be non-null, which addJourneyPlan and removeJourneyPlan check before searching.
 */
package com.lanraren.buschecker.userdata;

import app.collect.IterableUtils;

import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

class JourneyPlanSummaryMatcher implements IterableUtils.Predicate<JourneyPlanSummary>
{
    final JourneyPlanHistory owner;
    final JourneyPlanSummary summary;

    JourneyPlanSummaryMatcher(JourneyPlanHistory journeyPlanHistory, JourneyPlanSummary journeyPlanSummary)
    {
        owner = journeyPlanHistory;
        summary = journeyPlanSummary;
    }

    @Override
    public boolean apply(JourneyPlanSummary object)
    {
        return summary.equals(object);
    }
}
