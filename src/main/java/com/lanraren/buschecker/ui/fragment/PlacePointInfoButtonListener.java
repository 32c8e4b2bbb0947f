/*
 * Passes a button press straight to the fragment's openLocationSelection and does no other work.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

class PlacePointInfoButtonListener implements View.OnClickListener {
  final UserDefinedPlacePointInfoFragment fragment;
  PlacePointInfoButtonListener(UserDefinedPlacePointInfoFragment f) {
    fragment = f;
  }
  @Override
  public void onClick(View v) {
    fragment.openLocationSelection();
  }
}
