/*
 * Plan-from-here button handler: dismisses the choice dialog, then opens directions with this
 * place as origin and the destination left unset.
 */
package com.lanraren.buschecker.adverts;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

final class PlanFromClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final Activity activity;
    final PlacePoint point;

    PlanFromClickListener(AlertDialog dialog, Activity activity, PlacePoint point) {
        this.dialog = dialog;
        this.activity = activity;
        this.point = point;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        PlacePointActions.startDirections(activity, point, null);
    }
}
