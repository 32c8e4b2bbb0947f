/*
 * Handles a tap in the search options dialog: the index picks directions or the transit map for
 * the stored place, then the tracking name may be recorded in search history.
 */
package com.lanraren.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.lanraren.buschecker.datamodel.v3.PlaceSearchResult;
import com.lanraren.buschecker.userdata.SearchHistory;

class SearchOptionClickListener implements DialogInterface.OnClickListener {
    final UnifiedSearchHelper owner;
    final Context context;
    final PlaceSearchResult result;
    final boolean track;
    final String trackingName;

    SearchOptionClickListener(UnifiedSearchHelper owner, Context context, PlaceSearchResult result, boolean track, String trackingName) {
        this.owner = owner;
        this.context = context;
        this.result = result;
        this.track = track;
        this.trackingName = trackingName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indices follow the order of the options array: 0 starts directions with no origin, 1
        // shows the place on the transit map, and any other index starts nothing.
        switch (which) {
            case 0:
                owner.startDirections(context, null, result);
                break;
            case 1:
                owner.startTransitMap(context, result);
                break;
        }

        // History is written after the action for any index, whenever track is true.
        if (track) {
            SearchHistory.getInstance().addQuery(trackingName);
        }
    }
}
