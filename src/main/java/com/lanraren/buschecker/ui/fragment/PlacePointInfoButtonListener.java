package com.lanraren.buschecker.ui.fragment;

import android.view.View;

/**
 * Opens location selection for the current place point.
 */
class PlacePointInfoButtonListener implements View.OnClickListener {
  final PlacePointInfoFragment2 fragment;
  PlacePointInfoButtonListener(PlacePointInfoFragment2 f) {
    fragment = f;
  }
  @Override
  public void onClick(View v) {
    fragment.openLocationSelection();
  }
}
