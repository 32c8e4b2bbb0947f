/*
 * Handles a fade on the directions screen. The animating text shows while the fade runs; at the
 * end it and the autocomplete container are hidden, the activity's animation-in-progress flag is
 * cleared and the activity is refreshed.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class DirectionsFadeAnimationListener implements Animation.AnimationListener {

    final DirectionsRequestActivity activity;
    /**
     * Fixed per listener and passed unchanged to activity.refresh when the fade ends.
     */
    final boolean visible;

    DirectionsFadeAnimationListener(DirectionsRequestActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;

    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animatingText.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.autocompleteContainer.setVisibility(View.INVISIBLE);
        activity.animatingText.setVisibility(View.INVISIBLE);
        // Clears the flag that DirectionsPanelAnimationListener sets when its animation starts,
        // and does so before the refresh runs.
        activity.setAnimationInProgress(false);
        activity.refresh(visible);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
