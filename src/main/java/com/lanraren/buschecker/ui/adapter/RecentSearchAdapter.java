/*
 * Shows recent search strings one per row, inflating the history row layout only when no recycled
 * view is passed in, and then setting the row's text.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.res.LayoutResources;
import app.res.ViewIds;

import java.util.List;

public class RecentSearchAdapter extends ArrayAdapter<String> {
    public RecentSearchAdapter(Context context, List<String> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        View view = convertView;
        // A recycled row is reused as it is, since every row has the same layout and only the text
        // differs.
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(LayoutResources.item_search_recent_history, parent, false);
        TextView searchHistoryTextView = (TextView) view.findViewById(ViewIds.search_history_text);
        searchHistoryTextView.setText(item);
        return view;
    }
}
