/*
 * Handles a tap on a vehicle type row: it reads the position from the view's Integer tag, selects
 * that type in the view model, and tells the adapter whether all were deselected or selected.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;

import com.lanraren.buschecker.datamodel.v2.VehicleTypes;

class VehicleTypeClickListener implements View.OnClickListener
{
	final VehicleTypeCheckAdapter adapter;

	VehicleTypeClickListener(VehicleTypeCheckAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		int position = (Integer) v.getTag();
		VehicleTypes type = adapter.getItem(position);
		adapter.getViewModel().selectVehicleType(type);

		if (type == VehicleTypes.Unset)
		{
			adapter.notifyAllDeselected();
		}
		else
		{
			adapter.notifyAllSelected();
		}
	}
}
