/*
 * Builds the travel-by row as a grid of vehicle type cells backed by TravelByAdapter, which
 * receives the same JourneyWalkOptions as this item. The grid, its adapter and its click listener
 * are created only for a freshly inflated view. One vehicles array is passed to both the adapter
 * and VehicleTypeClickListener, so grid positions and the set of allowed types agree.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.res.LayoutResources;
import app.res.ViewIds;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;
import com.lanraren.buschecker.ui.adapter.TravelByAdapter;
import com.lanraren.buschecker.userdata.RequestOptionsStore;

import java.util.ArrayList;

/**
 * A list view item to choose the vehicle types to travel by.
 */
public class TravelByOptionItem implements OptionItem {

    private final int viewType;
    JourneyWalkOptions preferences;

    public TravelByOptionItem(JourneyWalkOptions preferences, int viewType) {

        this.preferences = preferences;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(LayoutResources.directions_request_options_travelby, parent, false);

            GridView grid = (GridView) view.findViewById(ViewIds.travelByGridview);
            // Loaded from the stored allowed types each time a new row is inflated.
            VehicleTypes[] vehicles = loadVehicleTypes(view.getContext());

            TravelByAdapter adapter = new TravelByAdapter(view.getContext(),
                    preferences, vehicles);


            grid.setAdapter(adapter);

            VehicleTypeClickListener listener = new VehicleTypeClickListener(this, adapter, vehicles);
            grid.setOnItemClickListener(listener);
        }

        return view;
    }

    /**
     * @param context Activity context
     * @return The array of allowed VehicleTypes, always including Unset.
     */
    private VehicleTypes[] loadVehicleTypes(Context context) {
        ArrayList<VehicleTypes> emptyList = RequestOptionsStore.getAllowedVehicleTypes(context);

        // Unset is appended when missing, so the array always holds it, placed last unless the
        // stored list already had it.
        if (!emptyList.contains(VehicleTypes.Unset)) {
            emptyList.add(VehicleTypes.Unset);
        }

        // Sized to the list, so toArray fills and returns this array instead of allocating
        // another.
        VehicleTypes[] vehicletypes = new VehicleTypes[emptyList.size()];

        return emptyList.toArray(vehicletypes);
    }
}
