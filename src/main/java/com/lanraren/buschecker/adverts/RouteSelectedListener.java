/*
 * Handles a tap in the route selection dialog: takes the tapped route from the adapter, turns it
 * into an Intent with routeToIntent and hands that to the callback.
 */
package com.lanraren.buschecker.adverts;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;

final class RouteSelectedListener implements DialogInterface.OnClickListener {
    final ArrayAdapter adapter;
    final PlacePointActions.ResultCallback callback;

    RouteSelectedListener(ArrayAdapter adapter, PlacePointActions.ResultCallback callback){
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Position i indexes the adapter's list, from which hints without routeInfo were removed,
        // not stop.routeHints.
        TransitRouteInfo routeInfo = (TransitRouteInfo) adapter.getItem(i);
        Intent result = PlacePointActions.routeToIntent(routeInfo);
        callback.onResult(result);
    }
}
