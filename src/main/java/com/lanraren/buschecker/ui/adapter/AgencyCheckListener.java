/*
 * Handles taps on the agency filter checkboxes: it edits the adapter's shared selected list,
 * reports the new selection to the adapter's listener, and redraws the list.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.lanraren.buschecker.datamodel.v3.AgencyReference;

class AgencyCheckListener implements View.OnClickListener {
    final AgencyFilterAdapter adapter;

    AgencyCheckListener(AgencyFilterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // AgencyFilterAdapter.getView sets this tag to the row's agency, or to null for the
        // leading all-agencies row.
        AgencyReference agencyReference = (AgencyReference) v.getTag();
        if (agencyReference != null) {
            if (((CheckBox) v).isChecked()) adapter.selected.add(agencyReference);
            else adapter.selected.remove(agencyReference);
        } else {
            // The all row clears the list first, so checking it adds each agency exactly once and
            // unchecking it leaves nothing selected.
            adapter.selected.clear();
            if (((CheckBox) v).isChecked()) adapter.selected.addAll(adapter.agencies);
        }

        if (adapter.listener != null)
            adapter.listener.onSelectionChanged(
                    adapter.selected);

        // Redrawing keeps the all row's checkbox in step with single-agency changes, since getView
        // derives its state from the selection size.
        adapter.notifyDataSetChanged();
    }
}
