/*
 * Marks the directions activity as animating when a panel animation starts and shows the animating
 * text while it runs, hiding the text again at the end.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class DirectionsPanelAnimationListener implements Animation.AnimationListener {
    final DirectionsRequestActivity activity;

    DirectionsPanelAnimationListener(DirectionsRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.setAnimationInProgress(true);
        activity.animatingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The in-progress flag stays set here; DirectionsFadeAnimationListener is the listener
        // that clears it, when its fade ends.
        activity.animatingText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
