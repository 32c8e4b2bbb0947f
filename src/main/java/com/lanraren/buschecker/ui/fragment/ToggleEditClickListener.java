package com.lanraren.buschecker.ui.fragment;

import android.view.View;

/**
 * Despite the name, a click only tells the slider fragment that tracking has stopped.
 */
class ToggleEditClickListener implements View.OnClickListener {
    final TransitJourneySliderFragment owner;

    ToggleEditClickListener(TransitJourneySliderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.notifyTrackingStopped();
    }
}
