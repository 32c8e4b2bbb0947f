/*
 * Shows a dialog that lists agencies with their selection state and reports selection changes to a
 * listener supplied by the caller. Callers set the full agency list, the selected subset and the
 * listener before the dialog is created. onCreateDialog builds an AgencyFilterAdapter from those
 * values and puts its list inside an AlertDialog whose OK button uses
 * AgencyFilterDismissClickListener. The listener can be replaced at any time, and onDetach drops
 * the fragment's own reference to it.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

import com.lanraren.buschecker.datamodel.v3.AgencyReference;
import com.lanraren.buschecker.ui.adapter.AgencyFilterAdapter;

import java.util.List;

public class AgencyFilterDialogFragment extends DialogFragment {
    private List<AgencyReference> allAgencies;
    private List<AgencyReference> selectedAgencies;
    private AgencyFilterAdapter filterAdapter;
    private AgencyFilterAdapter.OnSelectionChangeListener filterListener;

    @Override
    public void onDetach() {
        super.onDetach();
        this.filterListener = null;
    }

    /**
     * If the adapter already exists, the listener is forwarded to it now. Otherwise it is only
     * stored here and applied when onCreateDialog creates the adapter.
     */
    public void setFilterListener(AgencyFilterAdapter.OnSelectionChangeListener listener) {
        this.filterListener = listener;
        if (filterAdapter != null) {
            filterAdapter.setSelectionListener(listener);
        }
    }
    public void setAllAgencies(List<AgencyReference> allAgencies) {
        this.allAgencies = allAgencies;
    }

    public void setSelectedAgencies(List<AgencyReference> selectedAgencies) {
        this.selectedAgencies = selectedAgencies;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View listView = getActivity().getLayoutInflater().inflate(LayoutResources.fragment_agency_filter_list, null);

        // Both lists are read at this point, so setAllAgencies and setSelectedAgencies must be
        // called before the dialog is shown.
        AgencyFilterAdapter adapter = new AgencyFilterAdapter(getContext(), LayoutResources.fragment_route_search_agency_filter_list_item, allAgencies, selectedAgencies);
        adapter.setSelectionListener(this.filterListener);
        filterAdapter = adapter;

        ListView agencyFilterList = (ListView) listView.findViewById(ViewIds.agency_filter_list);
        agencyFilterList.setAdapter(adapter);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(StringResources.search_result_route_filter_heading);
        dialogBuilder.setPositiveButton(StringResources.ok, new AgencyFilterDismissClickListener(this));
        dialogBuilder.setView(listView);
        return dialogBuilder.create();
    }
}
