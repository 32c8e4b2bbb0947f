/*
 * Toggles whether a journey leg's stops are listed: it flips the leg's showStops flag, updates the
 * row's button text from the adapter's label for the new state, and asks the adapter to redraw.
 */
package com.lanraren.buschecker.ui.adapter.expandable;

import android.view.View;

import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;

class JourneyLegClickListener implements View.OnClickListener
{
	final TransitJourneyLeg leg;
	final JourneyAdapter.LegViewHolder holder;
	final JourneyAdapter adapter;

	JourneyLegClickListener(JourneyAdapter adapter, TransitJourneyLeg leg, JourneyAdapter.LegViewHolder holder)
	{
		this.adapter = adapter;
		this.leg = leg;
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		// The flag is kept on the leg rather than on the view, so redrawing reads the new state.
		this.leg.showStops = !this.leg.showStops;
		this.holder.showStopsButton.setText(adapter.getShowHideStopsLabel(this.leg));
		adapter.notifyDataSetChanged();
	}
}
