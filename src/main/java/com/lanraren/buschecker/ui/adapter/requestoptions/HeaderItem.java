/*
 * Shows a section header row with fixed text, reusing a recycled view through a holder kept in the
 * view's tag.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.LayoutResources;
import app.res.ViewIds;

/**
 * A list view item to show a section header.
 */
public class HeaderItem implements OptionItem {

    private String text;

    public HeaderItem(String text) {
        this.text = text;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view;
        HeaderViewHolder viewHolder;

        // A fresh view gets a holder stored in its tag. A recycled view is assumed to carry a
        // HeaderViewHolder from an earlier call, which holds because the adapter only recycles
        // views within the same view type.
        if (convertView == null) {
            view = inflater.inflate(LayoutResources.place_point_autocomplete_list_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HeaderViewHolder) view.getTag();
        }

        // The text is set on both new and recycled views, since a reused header may still show
        // another header's text.
        viewHolder.nameView.setText(text);

        return view;
    }

    @Override
    public int getViewType() {
        // Fixed type 0, distinct from PlacePointItem's 1, so the adapter never hands this item a
        // place row to cast.
        return 0;
    }

    static class HeaderViewHolder {
        final TextView nameView;

        public HeaderViewHolder(View view) {
            nameView = (TextView) view.findViewById(ViewIds.nameTextView);
        }
    }
}
