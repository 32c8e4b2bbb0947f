/*
 * Route maps button handler: dismisses the choice dialog, then opens the route selection dialog
 * for the place as a TransitStop and passes the caller's callback through.
 */
package com.lanraren.buschecker.adverts;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;

import app.device.AppUtils;

final class RouteMapsClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Activity activity;
    final PlacePoint point;
    final PlacePointActions.ResultCallback callback;

    RouteMapsClickListener(AlertDialog dialog, Activity activity, PlacePoint point, PlacePointActions.ResultCallback callback){
        this.dialog = dialog;
        this.activity = activity;
        this.point = point;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The button is only wired when hasRouteHints passed, so the cast yields a TransitStop
        // here.
        PlacePointActions.showRouteChoice(activity, AppUtils.cast(point, TransitStop.class), callback);
    }
}
