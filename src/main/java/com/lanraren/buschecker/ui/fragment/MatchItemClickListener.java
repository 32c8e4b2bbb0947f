/*
 * Handles a tap on a suggestion row. An unset home entry opens the location selection screen
 * instead of selecting anything. Any other place is reported to the fragment's listener, and
 * compact items are first saved to previous searches.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.ui.activity.UserDefinedLocationSelectionActivity;
import com.lanraren.buschecker.ui.adapter.requestoptions.PlacePointItem;
import com.lanraren.buschecker.userdata.PreviousSearches;

class MatchItemClickListener implements AdapterView.OnItemClickListener {
    final PlacePointAutocompleteFragment fragment;

    MatchItemClickListener(PlacePointAutocompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Adapter adapter = adapterView.getAdapter();
        Object object = adapter.getItem(position);
        // Items that are not PlacePointItem, including null, fail this test and the tap is
        // ignored.
        if ((object instanceof PlacePointItem)) {
            PlacePointItem placePointItem = (PlacePointItem) object;
            PlacePoint place = placePointItem.getPlacePoint();
            if (place.isHomeUnset()) {
                UserDefinedLocationSelectionActivity.launchWithCurrent(fragment.getActivity());
            } else {
                if (placePointItem.isCompact()) {
                    // Compact items are stored as previous searches without a distance
                    place.mDistance=0;

                    PreviousSearches.getInstance().addSearch(place);
                }
                fragment.listener.onPlacePointSelected(fragment, place);
            }
        }
    }
}
