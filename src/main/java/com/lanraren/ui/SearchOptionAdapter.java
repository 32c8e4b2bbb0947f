/*
 * List adapter that draws each search option as a row with a label and an icon, both looked up by
 * resource id from the option, for the options dialog built in UnifiedSearchHelper.
 */
package com.lanraren.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.LayoutResources;
import app.res.ViewIds;

class SearchOptionAdapter extends ArrayAdapter<UnifiedSearchHelper.SearchOption> {
    final UnifiedSearchHelper owner;
    final Context context;

    /**
     * Rows are inflated with the first context passed to the superclass, while labels and icons
     * are resolved through context1, kept in the context field.
     */
    SearchOptionAdapter(UnifiedSearchHelper owner, Context context, int resource, int textViewResourceId, UnifiedSearchHelper.SearchOption[] options, Context context1) {
        super(context, resource, textViewResourceId, options);
        this.owner = owner;
        this.context = context1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its text and icon are replaced, so the layout is
        // inflated once per visible row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(LayoutResources.item_dialog_unified_search_action, parent, false);
        }
        ((TextView) convertView.findViewById(ViewIds.search_option))
                .setText(context.getResources().getText(getItem(position).labelRes));
        ((ImageView) convertView.findViewById(ViewIds.option_icon))
                .setImageDrawable(context.getResources().getDrawable(getItem(position).iconRes));
        return convertView;
    }

}
