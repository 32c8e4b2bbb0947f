/*
 * Shows one row per vehicle type with a label, a tinted small icon and a checkbox whose state
 * comes from a VehicleTypeVisibility model. getView reuses rows through a ViewHolder and attaches
 * one VehicleTypeClickListener to each new checkbox. It also stamps the checkbox with the row
 * position on every bind, so the listener can find the current type. SelectionListeners register
 * without duplicates and are called in registration order by notifyAllSelected and
 * notifyAllDeselected.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.stopboard.VehicleTypeVisibility;

import java.util.ArrayList;
import java.util.List;

import app.res.ViewIds;

public class VehicleTypeCheckAdapter extends ArrayAdapter<VehicleTypes> {

    public interface SelectionListener {
        public abstract void onAllSelected();
        public abstract void onAllDeselected();
    }

    static class ViewHolder {
        protected final TextView label;
        protected final ImageView icon;
        protected final CheckBox checkBox;

        public ViewHolder(View view) {
            this.label = (TextView)view.findViewById(ViewIds.drawer_list_item_textview);
            this.icon = (ImageView)view.findViewById(ViewIds.drawer_list_item_icon);
            this.checkBox = (CheckBox)view.findViewById(ViewIds.drawer_list_item_checkbox);;
        }
    }

    /**
     * Layout inflated for each new row; the same id is also handed to the superclass.
     */
    int layoutResId;
    private VehicleTypeVisibility viewModel = null;
    /**
     * Registration order is kept; adding a listener twice or removing an unknown one changes
     * nothing.
     */
    private List<SelectionListener> listeners = new ArrayList<SelectionListener>();

    public VehicleTypeCheckAdapter(Context context, int resource, List<VehicleTypes> objects, VehicleTypeVisibility vm) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.viewModel = vm;
    }

    final VehicleTypeVisibility getViewModel() {
        return this.viewModel;
    }

    public void removeListener(SelectionListener selectionListener) {
        if (listeners.contains(selectionListener)) {
            listeners.remove(selectionListener);
        }
    }

    public void addListener(SelectionListener selectionListener) {
        if (!listeners.contains(selectionListener)) {
            listeners.add(selectionListener);
        }
    }

    void notifyAllSelected() {
        for (SelectionListener l : listeners) {
            l.onAllSelected();
        }
    }

    void notifyAllDeselected() {
        for (SelectionListener l : listeners) {
            l.onAllDeselected();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutResId, null, false);
            viewHolder = new ViewHolder(rowView);

            // One listener per new row; it holds the adapter, not a position, and relies on the
            // tag set below.
            viewHolder.checkBox.setOnClickListener(new VehicleTypeClickListener(this));

            // configure view holder
            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Re-tagged on every bind, since a recycled row moves to other positions.
        Integer tag = Integer.valueOf(position);
        viewHolder.checkBox.setTag(tag);

        VehicleTypes typ = this.getItem(position);
        viewHolder.label.setText(typ.getLabelForContainingStop(this.getContext(), true));

        // mutate keeps the colour filter on this icon's own copy of the drawable state.
        Drawable icon = typ.getSmallIcon(getContext()).mutate();
        icon.setColorFilter(-13421773, PorterDuff.Mode.SRC_IN);

        viewHolder.icon.setImageDrawable(icon);

        VehicleTypeVisibility vm = this.getViewModel();
        boolean visible = vm.isVisible(typ);
        // Set on every bind so a recycled checkbox does not keep the previous row's state.
        viewHolder.checkBox.setChecked( visible );

        return rowView;
    }
}
