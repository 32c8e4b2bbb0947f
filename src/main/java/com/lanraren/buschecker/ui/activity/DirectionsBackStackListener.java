/*
 * Hands every fragment back-stack change on the directions screen to
 * DirectionsRequestActivity.onBackStackEmpty, without checking the stack's size itself.
 */
package com.lanraren.buschecker.ui.activity;

import androidx.fragment.app.FragmentManager;

class DirectionsBackStackListener implements FragmentManager.OnBackStackChangedListener {

    final DirectionsRequestActivity activity;

    DirectionsBackStackListener(DirectionsRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        activity.onBackStackEmpty();
    }
}
