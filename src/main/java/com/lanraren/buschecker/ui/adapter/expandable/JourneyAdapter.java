/*
 * Turns a Journey into a two-level list: one group per leg, plus one final group for the
 * destination when the journey has any legs. Each non-final group has a summary child at position
 * 0, and one child per scheduled stop call when the leg is a transit leg with showStops set.
 * getChildView sends position 0 to createLegView and later positions to createStopView, and
 * getChild returns the object each of them casts to. Rows reuse recycled views through view
 * holders kept in the view tag. setJourney swaps the data, which every count and position lookup
 * reads afresh.
 */
package com.lanraren.buschecker.ui.adapter.expandable;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.res.DimensionResources;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.adverts.LogoLoader;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.datamodel.v3.AgencyBranding;
import com.lanraren.buschecker.helpers.SpanTagHandler;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.buschecker.helpers.VehicleIconRenderer;
import com.lanraren.widgets.VerticalTravelLine;

public class JourneyAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Icon radii in pixels, read once from dimension resources and passed to VehicleIconRenderer
	 * for every group icon.
	 */
	private final int outerRadius;
	private final int innerRadius;
	private Journey journey;
	/**
	 * One handler is shared by every summary passed to Html.fromHtml in createLegView.
	 */
	private SpanTagHandler htmlTagHandler;

	public JourneyAdapter(Context context, Journey journey) {
		super();
		this.htmlTagHandler = new SpanTagHandler();
		this.context = context;
		this.journey = journey;

		innerRadius = (int)context.getResources().getDimension(DimensionResources.transitmap_journey_list_icon_inner_radius);
		outerRadius = (int)context.getResources().getDimension(DimensionResources.transitmap_journey_list_icon_outer_radius);
	}

	public void setJourney(Journey journey) {
		this.journey = journey;
		// Invalidating first drops views bound to the old journey, and the change notice then
		// makes the list re-query counts and rebind.
		this.notifyDataSetInvalidated();
		this.notifyDataSetChanged();
	}

	/**
	 * Legs and stop calls are matched by identity, not equals. The child position is the stop
	 * call's index plus one, because child 0 is the summary. For example, a stop call at index 2
	 * gives child 3. It stays 0 when departureStopCall is null, the leg is not transit, or the
	 * call isn't found. The result is null for a null or unmatched leg.
	 */
	public JourneyPosition findPosition(JourneyLeg journeyLeg, TransitStopScheduledCall departureStopCall) {
		int groupPosition;
		int childPosition;

		if (journeyLeg == null) {
			return null;
		}

		// Maybe not the best way of doing this
		for (groupPosition = 0; groupPosition < getGroupCount(); groupPosition++) {
			JourneyLeg currentJourneyLeg = getGroup(groupPosition);
			if (currentJourneyLeg == journeyLeg) {

				childPosition = 0;

				if (departureStopCall != null && currentJourneyLeg instanceof TransitJourneyLeg) {
					TransitJourneyLeg transitLeg = (TransitJourneyLeg)currentJourneyLeg;
					if (transitLeg.scheduledStopCalls != null) {
						for (int stopCallIndex = 0; stopCallIndex < transitLeg.scheduledStopCalls.size(); stopCallIndex++) {
							if (transitLeg.scheduledStopCalls.get(stopCallIndex) == departureStopCall) {
								childPosition = stopCallIndex + 1;
								break;
							}
						}
					}
				}

				return new JourneyPosition(groupPosition, childPosition);
			}
		}

		return null; // not found
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Gives the leg for the summary child. For stop children it gives the call at
		// childPosition - 1 only while the leg's stops are shown and its list is non-null,
		// otherwise the leg.
		JourneyLeg journeyLeg = getGroup(groupPosition);

		if ( (getChildType(groupPosition, childPosition) == ITEM_TYPE_STOP_CALL) && (journeyLeg instanceof TransitJourneyLeg) ) {
			TransitJourneyLeg transitJourneyLeg = (TransitJourneyLeg)journeyLeg;

			// Child position 0 is always the summary...

			if ( (transitJourneyLeg.scheduledStopCalls != null) && (transitJourneyLeg.showStops )) {
				TransitStopScheduledCall transitStopScheduledCall = transitJourneyLeg.scheduledStopCalls.get(childPosition - 1);
				return transitStopScheduledCall;
			} else {
				return journeyLeg;
			}
		} else {
			return journeyLeg;
		}
	}

	/**
	 * These are the values of getChildType and must stay within 0 to getChildTypeCount() - 1 so
	 * that recycled views match their layout.
	 */
	public static final int ITEM_TYPE_SUMMARY = 0;
	public static final int ITEM_TYPE_STOP_CALL = 1;

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they change when stops are shown or hidden, which is
		// consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		if ( (childPosition == 0) ) {
			return ITEM_TYPE_SUMMARY;
		} else {
			return ITEM_TYPE_STOP_CALL;
		}
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if ( (getChildType(groupPosition, childPosition) == ITEM_TYPE_STOP_CALL) ) {
			return createStopView(groupPosition, childPosition, isLastChild, convertView, parent);
		} else {
			return createLegView(groupPosition, childPosition, isLastChild, convertView, parent);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The destination group has no children.
		if (isLastGroup(groupPosition))
		{
			return 0;
		}

		JourneyLeg journeyLeg = getGroup(groupPosition);
		if ( (journeyLeg instanceof TransitJourneyLeg) ) {
			TransitJourneyLeg transitJourneyLeg = (TransitJourneyLeg)journeyLeg;
			// If stops are shown, there is one child for the summary plus one per stop
			if ( (transitJourneyLeg.showStops) && (transitJourneyLeg.scheduledStopCalls != null) ) {
				// Example: a shown leg with 4 stop calls has 5 children, the summary at 0 and
				// stops at 1 to 4.
				return 1 + transitJourneyLeg.scheduledStopCalls.size();
			} else {
				return 1; // summary
			}
		} else {
			return 1; // summary
		}
	}

	protected String getShowHideStopsLabel(TransitJourneyLeg journeyLeg) {
		if (journeyLeg.showStops) {
			return context.getString(StringResources.hide_stops);
		} else {
			return context.getString(StringResources.show_stops);
		}
	}

	public static class JourneyPosition {
		public final int groupPosition;
		public final int childPosition;

		public JourneyPosition(int groupIndex, int childIndex) {
			super();
			this.groupPosition = groupIndex;
			this.childPosition = childIndex;
		}
	}

	@Override
	public int getGroupCount() {
		// Example: 3 legs give 4 groups, the last being the destination. 0 legs give 0 groups, so
		// there is no destination row on its own.
		if ( (journey != null) && (journey.legs != null) ) {
			int legCount = journey.legs.size();

			if (legCount > 0) {
				legCount++; // Always an extra one at the end to mark the destination
			}

			return legCount;
		} else {
			return 0;
		}
	}

	@Override
	public JourneyLeg getGroup(int groupPosition) {
		// The destination group's index equals legs.size(), so it maps to the final leg. This
		// needs a non-null journey with at least one leg.
		if (groupPosition < (journey.legs.size())) {
			return journey.legs.get(groupPosition);
		} else {
			return journey.legs.get(journey.legs.size() - 1);
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;

		// Inflates a view only when none is recycled, and stores its holder in the tag so later
		// binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = getInflater().inflate(LayoutResources.transitmap_journey_list_group, parent, false);

			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}

		String name;
		String departureTime;
		Bitmap vehicleTypeImageBitmap;
		// The destination row passes a null vehicle type with the true flag to get the destination
		// icon, and shows the journey's arrival time in the time view.
		if (isLastGroup(groupPosition))
		{
			vehicleTypeImageBitmap = VehicleIconRenderer.createVehicleIcon(
					context, 
					null, /* none, to get the destination icon */
					true, 
					outerRadius, 
					innerRadius);

			name = ((journey != null) && (journey.destinationPlacePoint != null)) ? journey.destinationPlacePoint.name : null;
			departureTime = TimeUtils.formatTime (journey.arrivalTime, context);
		} else {
			JourneyLeg journeyLeg = getGroup(groupPosition);

			vehicleTypeImageBitmap = VehicleIconRenderer.createVehicleIcon(
					context, 
					journeyLeg.vehicleType, 
					false, 
					outerRadius, 
					innerRadius);

			name = (journeyLeg.originPlacePoint.name);
			if (journeyLeg.originPlacePoint instanceof TransitStop) {
				TransitStop stop = (TransitStop)journeyLeg.originPlacePoint;
				if (stop.stopIndicator != null) {
					// The stop indicator is appended in brackets after the stop name, e.g. name
					// "Market" and indicator "B" give "Market (B)".
					name += " (" + stop.stopIndicator + ")";
				}
			}
			departureTime = TimeUtils.formatTime (journeyLeg.departureTime, context);
		}


		holder.vehicleTypeImage.setImageBitmap(vehicleTypeImageBitmap);
		holder.nameView.setText(name);
		// Hides the time for route-generated journeys or when formatting yields nothing. The
		// visibility is set both ways because a recycled view may keep the earlier state.
		if ( (journey.autoGeneratedFromRoute) || (TextUtils.isEmpty (departureTime)) ) {
			holder.departureTimeView.setVisibility(View.GONE);
		} else {
			holder.departureTimeView.setVisibility(View.VISIBLE);
			holder.departureTimeView.setText(departureTime);
		}
		return convertView;
	}

	protected boolean isLastGroup(int groupPosition) {
		// With an empty journey the count is 0, so the last index is -1 and no real position
		// matches.
		return (groupPosition == getGroupCount() - 1);
	}

	protected LayoutInflater getInflater() {
		return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected boolean isWalking(JourneyLeg journeyLeg)
	{
		return ( (journeyLeg.vehicleType == VehicleTypes.Walk) );
	}

	/**
	 * Requires the layout's params to be LinearLayout.LayoutParams. Left, top and right margins
	 * are kept and only the bottom one changes.
	 */
	protected void setBottomMargin(LinearLayout linearLayout, int margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout
				.getLayoutParams();
		params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, margin);
		linearLayout.setLayoutParams(params);
	}

	public View createStopView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		StopViewHolder holder;

		if (convertView == null) {
			convertView = getInflater().inflate(LayoutResources.transitmap_journey_list_stop_item, parent, false);

			holder = new StopViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (StopViewHolder)convertView.getTag();
		}

		JourneyLeg journeyLeg = getGroup(groupPosition);
		// Stop rows take the leg's line colour and dashing, so the vertical line runs on through
		// the leg's stops.
		holder.lineView.setLineColor(journeyLeg.getLineColor(context));
		holder.lineView.setDashed(isWalking(journeyLeg));

		// The cast depends on getChildrenCount adding stop children under the same showStops and
		// non-null test that makes getChild return a stop call.
		TransitStopScheduledCall childStopCall = (TransitStopScheduledCall)getChild(groupPosition, childPosition);

		// A call with no stop shows an empty name rather than leaving the last recycled text.
		String stopName = (childStopCall.stop != null) ? childStopCall.stop.getNicknameOrName() : "";
		holder.nameView.setText(stopName);

		String displayTime = childStopCall.getDisplayTimeFormatted(context);
		if (TextUtils.isEmpty(displayTime)) {
			holder.timeView.setVisibility(View.GONE);
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(displayTime);
		}

		return convertView;
	}

	public View createLegView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LegViewHolder holder;

		if (convertView == null) {
			convertView = getInflater().inflate(LayoutResources.transitmap_journey_list_item, parent, false);

			holder = new LegViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (LegViewHolder)convertView.getTag();
		}

		// Child 0 is always the summary, and getChild returns the leg itself there.
		JourneyLeg journeyLeg = (JourneyLeg)getChild(groupPosition, childPosition);
		
		// Get the agency logo specific to this leg

		boolean isTransitLeg = journeyLeg instanceof TransitJourneyLeg;
		TransitRouteInfo linkedRouteInfo = null;

		AgencyBranding branding = null;
		// Branding comes only from a transit leg's linked route info. Walking and other
		// non-transit legs never show a logo.
		if (isTransitLeg) {
			TransitJourneyLeg transitLeg = (TransitJourneyLeg)journeyLeg;
			TransitRouteInfo transitRouteInfo = transitLeg.linkedTransitRouteInfo;

			if (transitRouteInfo != null) {
				linkedRouteInfo = transitRouteInfo;
				branding = transitRouteInfo.branding;
			}
		}
		
		if (branding != null) {
			// The route-info binder is given the same linked info as the branding, which lets the
			// loader fill the fallback name view beside the logo.
			LogoLoader.loadLogoWithFallback (holder.agencyLogo, holder.agencyNameView, branding.logoUrl, 
					LogoLoader.LogoFormat.LONG, LogoLoader.createRouteInfoBinder(linkedRouteInfo));
		} else {
			// No branding, so ignore this component
			holder.agencyLogo.setVisibility(View.GONE);
			holder.agencyNameView.setVisibility(View.GONE);
		}
		
		
		holder.summaryView.setText(Html.fromHtml(journeyLeg.summaryHTML, null, htmlTagHandler));
		holder.durationView.setText(TimeUtils.formatDurationMinutes (context, journeyLeg.duration));
		
		

		// The button appears only for journeys not generated from a route, on a transit leg with
		// at least one stop call. A new listener is attached on each bind since recycling can pair
		// this holder with a different leg.
		if ( (!journey.autoGeneratedFromRoute) && (isTransitLeg) && 
			 ( ((TransitJourneyLeg)journeyLeg).scheduledStopCalls != null && !((TransitJourneyLeg)journeyLeg).scheduledStopCalls.isEmpty() ) 
			) {
			TransitJourneyLeg transitLeg = (TransitJourneyLeg)journeyLeg;

			holder.showStopsButton.setVisibility(View.VISIBLE);
			holder.showStopsButton.setText(getShowHideStopsLabel(transitLeg));
			holder.showStopsButton.setOnClickListener(new JourneyLegClickListener(this, transitLeg, holder));

			// Move the summary view up/down respective to the click button
			setBottomMargin(holder.summaryLayout, 0);
		}
		else {
			// Not a transit leg, or no stops to show
			holder.showStopsButton.setVisibility(View.GONE);
			// Without the button, the summary takes the resource margin instead.
			setBottomMargin(holder.summaryLayout, (int)context.getResources().getDimension(DimensionResources.transitmap_journey_list_summary_margin));
		}

		holder.lineView.setLineColor(journeyLeg.getLineColor(context));
		holder.lineView.setDashed(isWalking(journeyLeg));

		return convertView;
	}



	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Only stop rows can be selected. Summary rows and group headers are not.
		return (getChildType(groupPosition, childPosition) == ITEM_TYPE_STOP_CALL);
	}

	/**
	 * Caches the summary row's subviews, created once per inflated view and kept in its tag.
	 */
	static class LegViewHolder {
		public final VerticalTravelLine lineView;
		public final TextView summaryView;
		public final TextView durationView;
		public final Button showStopsButton;
		public final LinearLayout summaryLayout;
		public final ImageView agencyLogo;
		public final TextView agencyNameView;
		
		public LegViewHolder(View convertView) {
			lineView = (VerticalTravelLine)convertView.findViewById(ViewIds.verticalLineView);
			summaryView = (TextView)convertView.findViewById(ViewIds.summaryTextView);
			durationView = (TextView)convertView.findViewById(ViewIds.durationTextView);
			showStopsButton = (Button)convertView.findViewById(ViewIds.showStopsButton);
			summaryLayout = (LinearLayout)convertView.findViewById(ViewIds.summaryLayout);
			agencyLogo = (ImageView)convertView.findViewById(ViewIds.agency_logo);
			agencyNameView = (TextView)convertView.findViewById(ViewIds.agency_name_fallback);
		}
	}

	/**
	 * Caches a stop row's line, name and time views.
	 */
	static class StopViewHolder {
		public final VerticalTravelLine lineView;
		public final TextView nameView;
		public final TextView timeView;

		public StopViewHolder(View convertView) {
			lineView = (VerticalTravelLine)convertView.findViewById(ViewIds.verticalLineView);
			nameView = (TextView)convertView.findViewById(ViewIds.nameTextView);
			timeView = (TextView)convertView.findViewById(ViewIds.timeMajorTextView);
		}
	}
	
	/**
	 * Caches a group row's icon, name and time views.
	 */
	static class GroupViewHolder {
		public final ImageView vehicleTypeImage;
		public final TextView nameView;
		public final TextView departureTimeView;

		public GroupViewHolder(View convertView) {
			vehicleTypeImage = (ImageView)convertView.findViewById(ViewIds.vehicleTypeImage);
			nameView = (TextView)convertView.findViewById(ViewIds.nameTextView);
			departureTimeView = (TextView)convertView.findViewById(ViewIds.departureTimeTextView);
		}
	}
}
