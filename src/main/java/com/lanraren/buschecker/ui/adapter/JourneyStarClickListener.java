/*
 * Click handler for one journey row's star. It forwards the row view and summary captured at bind
 * time to the adapter's star listeners, not the clicked view v.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.lanraren.buschecker.datamodel.v2.internal.JourneyPlanSummary;

class JourneyStarClickListener implements OnClickListener
{
    final JourneyPlanSummaryAdapter adapter;
    final View view;
    final JourneyPlanSummary summary;

    JourneyStarClickListener(JourneyPlanSummaryAdapter adapter, View view, JourneyPlanSummary summary)
    {
        this.adapter = adapter;
        this.view = view;
        this.summary = summary;
    }

    @Override
    public void onClick(View v)
    {
        adapter.notifyStarClicked(view, summary);
    }
}
