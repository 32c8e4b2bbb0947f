/*
 * Shows the FirstSearch balloon through Balloons.showIfFirst whenever the search view gains focus;
 * losing focus does nothing.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;

import com.lanraren.buschecker.userdata.Balloons;

class SearchFocusListener implements View.OnFocusChangeListener {
    final UserDefinedLocationSelectionActivity activity;

    SearchFocusListener(UserDefinedLocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Balloons.getInstance().showIfFirst(activity, Balloons.BalloonType.FirstSearch);
        }
    }
}
