package com.lanraren.buschecker.ui.fragment;

import android.view.View;

/**
 * A click on the 3-D button asks the slider's listener to toggle 3-D mode.
 */
class ToggleEditClickListener implements View.OnClickListener {
    final SliderFragment owner;

    ToggleEditClickListener(SliderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.notifyTrackingStopped();
    }
}
