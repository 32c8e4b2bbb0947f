/*
 * Opens the agency filter dialog from the routes header button. The dialog is seeded with all
 * agencies of the current result and the current selection, and the owning adapter's filter
 * listener is passed on to receive the dialog's choice.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lanraren.buschecker.ui.fragment.AgencyFilterDialogFragment;

class FilterOpenListener implements View.OnClickListener {
    final SearchResultAdapter owner;

    FilterOpenListener(SearchResultAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View button) {
        // Showing the dialog needs a support fragment manager, so the tap does nothing when the
        // context is not a FragmentActivity.
        if (owner.context instanceof FragmentActivity) {
            AgencyFilterDialogFragment filterDialog = new AgencyFilterDialogFragment();
            filterDialog.setAllAgencies(owner.searchResult.referenceData.agencies);
            filterDialog.setSelectedAgencies(owner.selectedAgencies);
            filterDialog.setFilterListener(owner.filterListener);

            filterDialog.show(
                    ((FragmentActivity) owner.context).getSupportFragmentManager(),
                    "agency_filter_tag");

            owner.hideKeyboard();
        }
    }
}
