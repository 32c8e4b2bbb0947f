/*
 * Expandable group whose header row shows the title and an arrow that points up when expanded and
 * down when collapsed. Every instance reports type 0, and header views are reused through a
 * HeaderViewHolder kept in the row's tag.
 */
package com.lanraren.buschecker.ui.adapter.expandable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.ViewIds;

import com.lanraren.buschecker.ui.adapter.requestoptions.OptionItem;

import java.util.List;

public class HeaderGroup extends ExpandableGroup
{
	public HeaderGroup(String title, List<OptionItem> items)
	{
		super(title, items);
	}

	public HeaderGroup(String title)
	{
		// Starts with an empty child list, filled later through addChild.
		this(title, null);
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public View getView(LayoutInflater inflater, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View usedRowView = convertView;
		HeaderViewHolder rowView;

		// A reused view must carry the HeaderViewHolder tag set when this method inflated it, or
		// the cast fails.
		if (usedRowView == null)
		{
			usedRowView = inflater.inflate(LayoutResources.directions_request_options_group, parent, false);
			rowView = new HeaderViewHolder(usedRowView);
			usedRowView.setTag(rowView);
		}
		else
		{
			rowView = (HeaderViewHolder) usedRowView.getTag();
		}

		rowView.headerLabel.setText(this.title);

		// The icon is set on each call because a reused header may show the other state.
		if (isExpanded)
		{
			rowView.expansionIndicator.setImageResource(IdResources.ic_expand_less_white_24dp);
		}
		else
		{
			rowView.expansionIndicator.setImageResource(IdResources.ic_expand_more_white_24dp);
		}

		return usedRowView;
	}

	public static class HeaderViewHolder
	{
		public final TextView headerLabel;
		public final ImageView expansionIndicator;

		public HeaderViewHolder(View view)
		{
			headerLabel = (TextView) view.findViewById(ViewIds.lblListHeader);
			expansionIndicator = (ImageView) view.findViewById(ViewIds.expansionIndicator);
		}
	}
}
