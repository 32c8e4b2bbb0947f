/*
 * Backs a checkbox list for choosing transit agencies, with an extra leading row that selects or
 * clears them all. getItem shifts positions by one, so position 0 maps to null, and getView draws
 * that null as the all row. AgencyCheckListener is attached once per inflated checkbox. It reads
 * the checkbox tag, edits the shared selected list, calls OnSelectionChangeListener if one is set,
 * and then asks the adapter to redraw.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.StringResources;
import app.res.ViewIds;
import com.lanraren.buschecker.adverts.LogoLoader;
import com.lanraren.buschecker.datamodel.v3.AgencyReference;

import java.util.ArrayList;
import java.util.List;

public class AgencyFilterAdapter extends ArrayAdapter<AgencyReference> {

    public interface OnSelectionChangeListener {
        void onSelectionChanged(List<AgencyReference> selectedAgencies);
    }

    /**
     * This is the same list passed to the superclass; the all row adds from it and compares its
     * size against the selection.
     */
    List<AgencyReference> agencies;
    /**
     * The adapter keeps its own copy, so ticking boxes does not add to or remove from the caller's
     * list. A null selection starts with every agency selected.
     */
    ArrayList<AgencyReference> selected;
    private int itemLayout;
    OnSelectionChangeListener listener;

    public AgencyFilterAdapter(Context context, int resource, List<AgencyReference> agencies, List<AgencyReference> selected) {
        super(context, resource, agencies);
        this.agencies = agencies;
        this.selected = new ArrayList<>(selected == null ? agencies : selected);
        itemLayout = resource;
    }

    @Override
    public int getCount() {
        // One extra row is added for the all-agencies option, so 4 agencies give 5 rows.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(itemLayout, null, false);
            CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.list_item_checkbox);
            // The listener is attached only when a row is inflated. Recycled rows keep it and
            // learn their agency through the checkbox tag set below.
            checkBox.setOnClickListener(new AgencyCheckListener(this));
        }

        AgencyReference current = getItem(position);
        if (current != null) {
            TextView text = (TextView) convertView.findViewById(ViewIds.agency_name);
            text.setText(current.displayName);

            CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.list_item_checkbox);
            // The tag tells AgencyCheckListener which agency this box toggles.
            checkBox.setTag(current);
            checkBox.setChecked(this.selected.contains(current));

            ImageView logo = (ImageView) convertView.findViewById(ViewIds.icon);
            logo.setVisibility(View.VISIBLE);

            TextView circularFallback = (TextView) convertView.findViewById(ViewIds.circular_fallback_icon);
            LogoLoader.loadLogoWithFallback(logo, circularFallback, current.branding.logoUrl,
                    LogoLoader.LogoFormat.CIRCULAR, LogoLoader.createAgencyFallbackIcon(current));

        } else {
            TextView text = (TextView) convertView.findViewById(ViewIds.agency_name);
            text.setText(StringResources.search_result_route_filter_all_companies_option);

            ImageView logo = (ImageView) convertView.findViewById(ViewIds.icon);
            logo.setVisibility(View.GONE);
            logo.setTag(null);

            LogoLoader.hideFallbackIcon(convertView);

            CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.list_item_checkbox);
            // A null tag marks this box as the all option for AgencyCheckListener.
            checkBox.setTag(null);
            // The box is checked when the counts match, for example 3 selected of 3 agencies; only
            // sizes are compared.
            checkBox.setChecked(this.selected.size() == this.agencies.size());
        }

        return convertView;
    }

    public void setSelectionListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public AgencyReference getItem(int position) {
        // Position 0 is the all row, so agency rows are shifted by one: position 3 returns the
        // agency at index 2.
        if (position == 0) return null;
        return super.getItem(position - 1);
    }
}
