/*
 * Shows stop board rows in a list, keeping every row given plus a visible subset chosen by a
 * comma-separated set of group IDs. The constructor and StopBoardFilter both build that subset
 * through filterRows, and getCount, getItem and isEnabled read only the subset, so positions
 * always refer to visible rows. getView inflates a row once, applies the adapter-wide column
 * layout through RowViewHolder.bindLayout, and on every call fills in that row's content through
 * bindRow.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.AppUtils;
import app.core.res.DimensionResources;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.MessageSeverityResources;
import app.res.ViewIds;

import com.lanraren.android.widgets.FixedLineTextView;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;
import com.lanraren.buschecker.datamodel.v2.internal.StopBoardRowLayout;
import com.lanraren.buschecker.helpers.AppFonts;
import com.lanraren.buschecker.helpers.SpanTagHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class StopBoardAdapter extends ArrayAdapter<StopBoardRow>
{

	/**
	 * Rows currently shown: either the allRows list itself when no filter applies, or a new list
	 * holding the matching rows.
	 */
	private List<StopBoardRow> visibleRows;
	/**
	 * Every row passed to the constructor; filtering always starts from this list, so a wider
	 * filter brings dropped rows back.
	 */
	private List<StopBoardRow> allRows;
	private StopBoardRowLayout layout;
	/**
	 * Created on first request in getFilter, so an adapter has at most one filter instance.
	 */
	private Filter filter;
	/**
	 * True hides the real-time image on every row, whatever the row's own flag.
	 */
	private boolean hideIndicator;
	/**
	 * One handler shared by all adapters and rows, used when note text is parsed as HTML.
	 */
	private static final SpanTagHandler htmlTagHandler = new SpanTagHandler();

	public StopBoardAdapter(Context context, List<StopBoardRow> results, boolean indicators, StopBoardRowLayout layout, String serviceFilter)
	{
		// The -1 layout resource is never used, because getView is overridden and inflates its own
		// row layout.
		super(context, -1, results);
		this.allRows = results;
		// Must come after allRows is assigned, since filterRows reads it.
		this.visibleRows = this.filterRows(serviceFilter);
		this.layout = layout;
		this.hideIndicator = !indicators;
	}

	@Override
	public int getCount()
	{
		// Reports the visible count, not the size of the list given to the superclass.
		return visibleRows.size();
	}

	@Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new StopBoardFilter();
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View usedRowView = convertView;
		RowViewHolder rowView;

		// bindLayout runs only for a newly inflated row; the layout is fixed for the adapter, so a
		// recycled row keeps those settings and only needs bindRow.
		if (usedRowView == null)
		{
			usedRowView = inflater.inflate(LayoutResources.stop_board_row, parent, false);
			rowView = new RowViewHolder(usedRowView);
			usedRowView.setTag(rowView);
			rowView.bindLayout(this.getContext(), layout);
		}
		else
		{
			rowView = (RowViewHolder) usedRowView.getTag();
		}

		StopBoardRow rowData = this.getItem(position);

		rowView.bindRow(this.getContext(), rowData.idLabel, rowData.mainLabel, rowData.secondaryLabel, rowData.platformLabel,
				rowData.timeMajorLabel, rowData.timeMinorLabel, rowData.isrti, rowData.noteText);
		// Set on every call, because a recycled row may carry the previous visibility.
		rowView.rtiImage.setVisibility(this.hideIndicator ? View.GONE : View.VISIBLE);

		return usedRowView;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// A row whose serverRouteToken is null or empty cannot be clicked.
		return !TextUtils.isEmpty(this.getItem(position).serverRouteToken);
	}
	
	@Override
	public StopBoardRow getItem(int position)
	{
		// Indexes the visible list so positions match getCount rather than the superclass's list.
		return this.visibleRows.get(position);
	}

	// Filter Class
	protected class StopBoardFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			// Android's Filter runs this on a worker thread and then calls publishResults on the
			// UI thread.
			List<StopBoardRow> filtered = filterRows(constraint.toString());

			FilterResults results = new FilterResults();
			results.values = filtered;
			results.count = filtered.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// The new subset replaces the old one, and the notify makes the list reload counts and
			// rows.
			visibleRows = (ArrayList<StopBoardRow>) results.values;
			StopBoardAdapter.this.notifyDataSetChanged();
		}
	}

	private List<StopBoardRow> filterRows(String serviceFilter)
	{
		// A null or empty filter returns allRows itself rather than a copy.
		if (TextUtils.isEmpty(serviceFilter))
		{
			return allRows;
		}
		else
		{
			List<StopBoardRow> filtered = new ArrayList<StopBoardRow>();

			Set<String> filtersList = new HashSet<String>();
			// Example: "12,X5,12" gives the set {"12", "X5"}; StringTokenizer skips empty tokens,
			// so "12,,X5" gives the same set, but tokens are not trimmed, so " X5" only matches a
			// groupID of " X5".
			StringTokenizer st = new StringTokenizer(serviceFilter, ",");
			while (st.hasMoreTokens())
			{
				filtersList.add(st.nextToken());
			}

			// Keeps the order of allRows; a row whose groupID is in none of the tokens is dropped.
			for (StopBoardRow row : allRows)
			{
				if (filtersList.contains(row.groupID))
					filtered.add(row);
			}

			return filtered;
		}
	}

	@Override
	public long getItemId(int position)
	{
		// The ID is the position within the visible rows, so the same row can get a different ID
		// after filtering.
		return position;
	}

	/**
	 * Caches a row's child views once per inflated row: bindLayout applies settings shared by
	 * every row of an adapter, and bindRow applies one row's content.
	 */
	public static class RowViewHolder
	{
		public final FixedLineTextView idLabel;
		public final TextView mainLabel;
		public final TextView platformLabel;
		public final TextView secondaryLabel;
		public final FixedLineTextView timeMajorLabel;
		public final FixedLineTextView timeMinorLabel;
		public final ViewGroup timeLayout;
		public final ImageView rtiImage;
		public final TextView noteLabel;

		public RowViewHolder(View view)
		{
			this.idLabel = (FixedLineTextView) view.findViewById(ViewIds.idTextView);
			this.mainLabel = (TextView) view.findViewById(ViewIds.mainTextView);
			this.secondaryLabel = (TextView) view.findViewById(ViewIds.secondaryTextView);
			this.platformLabel = (TextView) view.findViewById(ViewIds.platformTextView);
			this.timeLayout = (ViewGroup) view.findViewById(ViewIds.timeLayout);
			this.timeMajorLabel = (FixedLineTextView) view.findViewById(ViewIds.timeMajorTextView);
			this.timeMinorLabel = (FixedLineTextView) view.findViewById(ViewIds.timeMinorTextView);
			this.rtiImage = (ImageView) view.findViewById(ViewIds.rtiImageView);
			this.noteLabel = (TextView) view.findViewById(ViewIds.noteTextView);
		}

		/**
		 * One drawable shared by every holder, loaded and tinted the first time a real-time row is
		 * bound.
		 */
		private static Drawable rtiLogo = null;

		private static Drawable loadRtiLogo(Context context)
		{
			if (rtiLogo == null)
			{
				rtiLogo = context.getResources().getDrawable(IdResources.rti_logo);
				// The tint is applied only once, at load; SRC_IN keeps the logo's shape and fills
				// it with the theme colour.
				rtiLogo.setColorFilter(context.getResources().getColor(MessageSeverityResources.theme_primary_color), PorterDuff.Mode.SRC_IN);
			}

			return rtiLogo;
		}
		
		public void bindLayout(Context context, StopBoardRowLayout layout)
		{
			// ID
			this.idLabel.setTypeface(AppFonts.getMediumTypeface());
			// Column widths come from the shared layout so that all rows line up.
			this.idLabel.setWidth(layout.idWidth);
			this.idLabel.setMinTextSize(context.getResources().getDimension(DimensionResources.stopboard_row_id_time_fields_min_text_size));

			// MAIN
			this.mainLabel.setTypeface(AppFonts.getRegularTypeface());

			// When hidden, the secondary label gets no typeface, as it is never shown.
			if (layout.hideSecondary == true)
			{
				this.secondaryLabel.setVisibility(View.GONE);
			}
			else
			{
				this.secondaryLabel.setVisibility(View.VISIBLE);
				this.secondaryLabel.setTypeface(AppFonts.getRegularTypeface());
			}

			if (layout.hidePlatform)
			{
				this.platformLabel.setVisibility(View.GONE);
			}
			else
			{
				this.platformLabel.setVisibility(View.VISIBLE);
				this.platformLabel.setWidth(layout.platformWidth);
				this.platformLabel.setTypeface(AppFonts.getRegularTypeface());
			}

			// TIME
			ViewGroup.LayoutParams timeParams = this.timeLayout.getLayoutParams();
			// The time column is a ViewGroup, so its width is set through its layout params rather
			// than setWidth.
			timeParams.width = layout.timeWidth;
			this.timeLayout.setLayoutParams(timeParams);
			this.timeMajorLabel.setTypeface(AppFonts.getRegularTypeface());
			this.timeMajorLabel.setMinTextSize(context.getResources().getDimension(DimensionResources.stopboard_row_id_time_fields_min_text_size));
			this.timeMinorLabel.setTypeface(AppFonts.getRegularTypeface());
			this.timeMinorLabel.setMinTextSize(context.getResources().getDimension(DimensionResources.stopboard_row_id_time_fields_min_text_size));

			// NOTE LABEL
			this.noteLabel.setTypeface(AppFonts.getRegularTypeface());
		}

		/**
		 * Every field is set on each call, because the holder may belong to a recycled row; the
		 * real-time image gets the shared tinted logo when isRti is true, and no drawable
		 * otherwise.
		 */
		public void bindRow(Context context, String idLabel, String mainLabel, String secondaryLabel, String platformLabel, String timeMajorLabel,
				String timeMinorLabel, boolean isRti, String noteText)
		{

			this.idLabel.setText(AppUtils.nullToEmpty(idLabel));
			this.mainLabel.setText(AppUtils.nullToEmpty(mainLabel));
			this.platformLabel.setText(AppUtils.nullToEmpty(platformLabel));
			this.secondaryLabel.setText(AppUtils.nullToEmpty(secondaryLabel));
			this.timeMajorLabel.setText(AppUtils.nullToEmpty(timeMajorLabel));

			// The minor time is hidden when it is null or empty, and only given text when it is
			// shown.
			if (TextUtils.isEmpty(timeMinorLabel))
			{
				this.timeMinorLabel.setVisibility(View.GONE);
			}
			else
			{
				this.timeMinorLabel.setVisibility(View.VISIBLE);
				this.timeMinorLabel.setText(timeMinorLabel);
			}

			// RTI
			this.rtiImage.setImageDrawable(isRti ? loadRtiLogo(context) : null);

			// NOTE
			if (TextUtils.isEmpty(noteText))
			{
				this.noteLabel.setVisibility(View.GONE);
			}
			else
			{
				this.noteLabel.setVisibility(View.VISIBLE);
				// Note text is parsed as HTML with no image getter, and custom tags go to the
				// shared SpanTagHandler.
				this.noteLabel.setText(Html.fromHtml(noteText, null, htmlTagHandler));
			}
		}
		
	}
}
