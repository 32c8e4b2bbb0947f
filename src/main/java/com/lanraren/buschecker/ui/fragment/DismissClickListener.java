/*
 * On a tap, records through UpgradeManager that the new stop board info was shown, hides the view
 * given at construction, and reports a favourite addition (true) to the owner's listener.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

import com.lanraren.buschecker.helpers.UpgradeManager;

class DismissClickListener implements View.OnClickListener {
    final TransitStopFragment owner;
    final View view;

    DismissClickListener(TransitStopFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        UpgradeManager.setShownNewStopBoardInfo(true);
        view.setVisibility(View.GONE);
        owner.placePointListener.onFavouriteChanged(true);
    }
}
