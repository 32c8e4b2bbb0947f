/*
 * Feeds an animated expandable list from ExpandableGroup objects, each holding OptionItem
 * children. Groups enter through addGroup, and each view request goes to the group or child, which
 * builds or reuses its own view with an inflater taken from the stored context. Type counts come
 * from collecting the distinct type numbers over all groups or over all children.
 */
package com.lanraren.buschecker.ui.adapter.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanraren.buschecker.ui.adapter.requestoptions.OptionItem;
import com.idunnololz.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupedListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
{
	private Context context;
	private List<ExpandableGroup> groups;

	public GroupedListAdapter(Context context)
	{
		this.groups = new ArrayList<ExpandableGroup>();
		this.context = context;
	}

	public void addGroup(ExpandableGroup group, OptionItem child)
	{
		// The child is added to the group before the group is listed; adding the same group twice
		// lists it twice and gives it two children.
		group.addChild(child);
		this.groups.add(group);
	}

	@Override
	public int getRealChildTypeCount()
	{
		// Counts distinct child view types across all groups: children of types 0, 1, 1 and 2 give
		// 3, and no children at all give 0.
		final Set<Integer> typesSet = new HashSet<Integer>();

		for (ExpandableGroup g : this.groups)
		{
			for (OptionItem e : g.children)
			{
				if (!typesSet.contains(e.getViewType()))
					typesSet.add(e.getViewType());
			}
		}

		return typesSet.size();
	}

	public Context getContext()
	{
		return this.context;
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public int getGroupType(int groupPosition)
	{
		return this.getGroup(groupPosition).getType();
	}

	@Override
	public int getGroupTypeCount()
	{
		// Same counting as for children, over the groups' own types.
		final Set<Integer> typesSet = new HashSet<Integer>();

		for (ExpandableGroup g : groups)
		{
			if (!typesSet.contains(g.getType()))
				typesSet.add(g.getType());
		}

		return typesSet.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return this.getGroup(groupPosition).getView(inflater, isExpanded, convertView, parent);
	}

	@Override
	public OptionItem getChild(int groupPosition, int childPosition)
	{
		return getGroup(groupPosition).children.get(childPosition);
	}

	@Override
	public ExpandableGroup getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	@Override
	public int getRealChildrenCount(int groupPosition)
	{
		return this.groups.get(groupPosition).children.size();
	}

	@Override
	public int getRealChildType(int groupPosition, int childPosition)
	{
		return getChild(groupPosition, childPosition).getViewType();
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return getChild(groupPosition, childPosition).getView(inflater, convertView, parent);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// IDs are plain positions and hasStableIds is false, so an ID doesn't follow an item when
		// groups are added.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// No child is ever reported as selectable.
		return false;
	}
}
