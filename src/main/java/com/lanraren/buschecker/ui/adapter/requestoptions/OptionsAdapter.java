/*
 * Lets each OptionItem in the list decide both its recycling type and how its row is built or
 * refreshed, so the adapter holds no layout logic of its own.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An adapter which uses a list of custom OptionItems to populate the
 * ListView based on its ViewType.
 */
public class OptionsAdapter extends ArrayAdapter<OptionItem> {

    public OptionsAdapter(Context context, int resource, List<OptionItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getItemViewType(int position) {
        // The list only passes a convertView back to a position with the same type, which is what
        // lets each item cast the recycled view's tag. Returned values must stay within the range
        // of getViewTypeCount.
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the adapter's context on each call and passed down, so
        // items need no context of their own.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return getItem(position).getView(inflater, convertView, parent);
    }
}
