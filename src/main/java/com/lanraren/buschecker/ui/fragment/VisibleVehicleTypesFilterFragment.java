/*
 * A dialog that lists vehicle types with checkboxes for the app-wide visibility filter. The list
 * is built from the filter's own types plus Unset, and the adapter is given the visibility object
 * itself. Select-all and deselect-all events from the adapter pass through this fragment to the
 * host activity, which must implement the adapter's SelectionListener.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.stopboard.VehicleTypeVisibility;
import com.lanraren.buschecker.ui.adapter.VehicleTypeCheckAdapter;

import java.util.ArrayList;
import java.util.List;

public class VisibleVehicleTypesFilterFragment extends DialogFragment implements VehicleTypeCheckAdapter.SelectionListener {
  /**
   * The host activity, held between onAttach and onDetach; the forwarding methods skip it while it
   * is null.
   */
  VehicleTypeCheckAdapter.SelectionListener listener;

  public VisibleVehicleTypesFilterFragment() {
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
      
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (VehicleTypeCheckAdapter.SelectionListener)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement VisibleVehicleTypesListAdapterListener");
    }
  }
  
  @Override
  public void onAllDeselected() {
    if (null != listener)
      listener.onAllDeselected();    
  }
  @Override
  public void onAllSelected() {
    if (null != listener)
      listener.onAllSelected();    
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View dialogView = inflater.inflate(LayoutResources.fragment_visible_vehicle_filter_list, null);

    VehicleTypeVisibility visibleVehicleTypes = MyApplication.AppConfig.getVisibleVehicleTypesFilter();
    // Copied into a new list so that appending Unset leaves the filter's own collection unchanged;
    // Unset is added only when it is absent, so it appears exactly once.
    List<VehicleTypes> optionalList = new ArrayList<VehicleTypes>(visibleVehicleTypes.getVehicleTypes());
    if (!optionalList.contains(VehicleTypes.Unset)){
      optionalList.add(VehicleTypes.Unset);
    }
    
    VehicleTypeCheckAdapter adapter = new VehicleTypeCheckAdapter(getContext(), LayoutResources.transitmap_activity_drawer_list_item, optionalList, visibleVehicleTypes); 
    // The fragment, not the activity, registers with the adapter, so every event passes through
    // the null checks above.
    adapter.addListener(this);
    ListView list = (ListView)dialogView.findViewById(ViewIds.visible_vehicle_filter_list);
    list.setAdapter(adapter);
    
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

    builder.setTitle(StringResources.displayoptions_title);
    // The only button closes the dialog and applies nothing itself.
    builder.setPositiveButton(StringResources.ok, new DismissDialogListener(this));
    builder.setView(dialogView);
    
    return builder.create();
  }

}
