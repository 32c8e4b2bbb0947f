package com.lanraren.buschecker.ui.fragment;

import android.view.View;

/**
 * Tells the listener about the cancel before dismissing; the listener must be set.
 */
class CancelClickListener2 implements android.view.View.OnClickListener {
    final UserDefinedPlacePointAskNameFragment fragment;

    CancelClickListener2(UserDefinedPlacePointAskNameFragment userDefinedPlacePointAskNameFragment) {
        fragment = userDefinedPlacePointAskNameFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
        fragment.dismiss();
    }
}
