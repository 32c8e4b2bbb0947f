/*
 * Marks the new stop board info as shown and selects the legacy bus stop board. It then finishes
 * the owner's activity with RESULT_OK and an intent whose action is relaunch_rti_view.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanraren.buschecker.adverts.PlacePointActions;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.helpers.UpgradeManager;

class RelaunchClickListener implements View.OnClickListener {
    final TransitStopFragment owner;

    RelaunchClickListener(TransitStopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        UpgradeManager.setShownNewStopBoardInfo(true);
        // "Switch back": the legacy bus stop board is chosen before the view reopens.
        PlacePointActions.setLegacyBusStopBoard(true);
        Intent intent = new Intent("relaunch_rti_view");
        TransitStop stop = owner.getTransitStop();
        // The stop extra is added only when the owner has a stop, so the receiver of the result
        // must handle its absence.
        if (stop != null) {
            intent.putExtra("placepoint", stop);
        }
        owner.getActivity().setResult(Activity.RESULT_OK, intent);
        owner.getActivity().finish();
    }
}
