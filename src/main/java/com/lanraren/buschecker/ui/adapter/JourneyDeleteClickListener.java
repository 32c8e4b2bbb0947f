/*
 * Click handler for one journey row's delete button; it holds the summary bound to that row and
 * forwards it to the adapter's delete listeners.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

class JourneyDeleteClickListener implements OnClickListener
{
    final JourneyPlanSummaryAdapter adapter;
    final JourneyPlanSummary summary;

    JourneyDeleteClickListener(JourneyPlanSummaryAdapter adapter, JourneyPlanSummary summary)
    {
        this.adapter = adapter;
        this.summary = summary;
    }

    @Override
    public void onClick(View v)
    {
        adapter.notifyDeleteClicked(this.summary);
    }
}
