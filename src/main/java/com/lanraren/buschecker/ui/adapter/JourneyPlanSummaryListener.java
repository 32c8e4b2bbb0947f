/*
 * Callback contract through which JourneyPlanSummaryAdapter reports star and delete taps on
 * journey rows to its registered listeners.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;

import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

public interface JourneyPlanSummaryListener
{
    void onStarClicked(JourneyPlanSummaryAdapter adapter, View view, JourneyPlanSummary summary);

    void onDeleteClicked(JourneyPlanSummaryAdapter adapter, JourneyPlanSummary summary);
}
