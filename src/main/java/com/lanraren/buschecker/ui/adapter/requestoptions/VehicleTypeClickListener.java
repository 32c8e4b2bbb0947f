/*
 * Handles taps on the travel-by grid. It finds the tapped vehicle type by position, passes it with
 * the full vehicles array to the preferences, and then refreshes the grid so the cells redraw with
 * the new selection.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lanraren.buschecker.datamodel.v2.VehicleTypes;

class VehicleTypeClickListener extends Object
        implements AdapterView.OnItemClickListener {

    final TravelByOptionItem owner;
    final ArrayAdapter adapter;
    final VehicleTypes vehicles[];

    VehicleTypeClickListener(TravelByOptionItem owner, ArrayAdapter adapter, VehicleTypes[] vehicles) {
        this.owner = owner;
        this.adapter = adapter;
        this.vehicles = vehicles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VehicleTypes type = (VehicleTypes)adapter.getItem(position);
        owner.preferences.updateVehicleTypes(type, vehicles);
        // Without this refresh, the cells would keep showing the old selection until the grid was
        // rebuilt.
        adapter.notifyDataSetChanged();
    }
}
