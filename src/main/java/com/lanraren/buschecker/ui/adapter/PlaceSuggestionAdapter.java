/*
 * Fills an options list with place suggestions. The list is either built sections (current
 * location, previous searches, favourite stops, each under a header) or a plain list of places
 * supplied by the caller. The populated flag lets refresh build the sections only once;
 * forceRefresh clears it to rebuild. setPlaces also clears it, so a later refresh replaces the
 * caller's places with the sections again. Header rows are disabled so only place rows can be
 * picked.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Context;

import app.res.StringResources;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.ui.adapter.requestoptions.HeaderItem;
import com.lanraren.buschecker.ui.adapter.requestoptions.OptionItem;
import com.lanraren.buschecker.ui.adapter.requestoptions.OptionsAdapter;
import com.lanraren.buschecker.ui.adapter.requestoptions.PlacePointItem;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.lanraren.buschecker.userdata.PreviousSearches;

import java.util.ArrayList;
import java.util.List;

public class PlaceSuggestionAdapter extends OptionsAdapter {

    /**
     * This is true while the list holds the built sections, and refresh does nothing while it is
     * set.
     */
    private boolean populated;

    public PlaceSuggestionAdapter(Context context) {
        this(context, new ArrayList<OptionItem>());
    }

    public PlaceSuggestionAdapter(Context context, List<OptionItem> objects) {
        super(context, -1, objects);
    }

    private List<OptionItem> buildItems() {

        List<OptionItem> items = new ArrayList<>();
        int i;
        boolean toggle;

        // The current-location section is added only when a location point is known; otherwise the
        // list starts at the previous searches header.
        PlacePoint placePoint = LocationTracker.getInstance().getCurrentLocationPoint();
        if (placePoint != null) {
            items.add(new HeaderItem(getContext().getString(StringResources.current_location)));
            items.add(new PlacePointItem(placePoint, false, false));
        }

        // The previous searches and favourites headers are always added, even when their sections
        // turn out empty.
        items.add(new HeaderItem(getContext().getString(StringResources.previous_searches)));
        i = 0;
        for (PlacePoint p : PreviousSearches.getInstance().getPlacePoints()) {
            // The flag alternates per row, false for the first and true for the second, and the
            // counter restarts for each section.
            toggle = ((i++ % 2) == 1);
            items.add(new PlacePointItem(p, toggle));
        }

        items.add(new HeaderItem(getContext().getString(StringResources.fave_stops_title)));
        i = 0;
        for (PlacePoint p : PlaceFavorites.getAllFavourites(getContext())) {
            toggle = ((i++ % 2) == 1);
            items.add(new PlacePointItem(p, toggle, false));
        }

        return items;
    }

    public void refresh() {
        if (!populated) {
            populated = true;
            clear();
            addAll(buildItems());
        }
    }

    public void forceRefresh() {
        populated = false;
        refresh();
    }

    @Override
    public boolean isEnabled(int position) {
        // View type 0 is a header row
        return getItemViewType(position) != 0;
    }


    public void setPlaces(List<PlacePoint> places)
    {
        // The flag is cleared so the next refresh swaps these places back for the built sections.
        populated = false;
        if (places == null) {
            // A null list empties the suggestions instead of failing.
            clear();
        } else {
            List<PlacePointItem> placePointItems = new ArrayList<PlacePointItem>(places.size());
            boolean toggle;
            int i = 0;
            for (PlacePoint p : places) {
                toggle = ((i++ % 2) == 1);
                placePointItems.add(new PlacePointItem(p, toggle));
            }

            // The list is cleared only after the new items are built, so the list goes straight
            // from the old items to the new ones.
            clear();
            addAll(placePointItems);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
