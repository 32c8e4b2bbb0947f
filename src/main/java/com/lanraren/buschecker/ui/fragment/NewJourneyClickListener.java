/*
 * Starts DirectionsRequestActivity with a NEW_JOURNEY extra when the new-journey button is
 * pressed, logging the tap only when Flags allows it.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.device.Flags;

import com.lanraren.buschecker.ui.activity.DirectionsRequestActivity;

class NewJourneyClickListener implements View.OnClickListener{
  final DirectionsResponseFragment fragment;

  NewJourneyClickListener(DirectionsResponseFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View vw) {
    if (Flags.enabled)
      Log.d(DirectionsResponseFragment.TAG, "newJourneyButton onClickNoData");

    Intent intent = new Intent(fragment.getActivity(), DirectionsRequestActivity.class);
    // CLEAR_TOP returns to an existing request activity and finishes the activities above it
    // rather than adding another copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("NEW_JOURNEY", true);
    fragment.startActivity(intent);
  }
}
