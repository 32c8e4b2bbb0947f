/*
 * Cancel handler for the ask-name dialog. It reads the fragment's listener field at click time,
 * calls onCancel on it, and only then dismisses the fragment.
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

/**
 * Tells the listener about the cancel before dismissing; the listener must be set.
 */
class AskNameCancelClickListener implements android.view.View.OnClickListener {
    final UserDefinedPlacePointAskNameFragment fragment;

    AskNameCancelClickListener(UserDefinedPlacePointAskNameFragment userDefinedPlacePointAskNameFragment) {
        fragment = userDefinedPlacePointAskNameFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
        fragment.dismiss();
    }
}
