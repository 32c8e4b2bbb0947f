/*
 * Base for a titled group in an expandable list that holds option items, leaving the group's type
 * number and header view to subclasses.
 */
package com.lanraren.buschecker.ui.adapter.expandable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanraren.buschecker.ui.adapter.requestoptions.OptionItem;

import java.util.ArrayList;
import java.util.List;

abstract public class ExpandableGroup
{
	public String title;
	public List<OptionItem> children;
	
	
	
	public ExpandableGroup(String title, List<OptionItem> children)
	{
		this.children = new ArrayList<OptionItem>();
		this.title = title;
		
		// A null argument keeps the new empty list; otherwise the caller's list is used directly,
		// so addChild appends to it.
		if (children != null)
			this.children = children;
	}

	public abstract int getType();

	public abstract View getView(LayoutInflater layoutInflater, boolean isExpanded, View convertView, ViewGroup parent);

	public void addChild(OptionItem child)
	{
		this.children.add(child);
	}
}
