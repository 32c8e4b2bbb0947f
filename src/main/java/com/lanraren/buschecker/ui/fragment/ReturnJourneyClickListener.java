/*
 * Starts DirectionsRequestActivity with a RETURN_JOURNEY extra when the return-journey button is
 * pressed, logging the tap only when Flags allows it.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.device.Flags;

import com.lanraren.buschecker.ui.activity.DirectionsRequestActivity;

  class ReturnJourneyClickListener implements View.OnClickListener{
    final DirectionsResponseFragment fragment;

    ReturnJourneyClickListener(DirectionsResponseFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onClick(View vw) {
      if (Flags.enabled)
        Log.d(DirectionsResponseFragment.TAG, "returnJourneyButton onClickNoData");
      
      Intent intent = new Intent(fragment.getActivity(), DirectionsRequestActivity.class);
      // If a request activity is already in the stack, it is brought back and the activities above
      // it are finished.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("RETURN_JOURNEY", true);
      fragment.startActivity(intent);
    }
  }
