/*
 * Confirm button handler: passes the name field's current text to the owning fragment's listener,
 * then closes the fragment with dismiss().
 */
package com.lanraren.buschecker.ui.fragment;

import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener {
    final UserDefinedPlacePointAskNameFragment fragment;

    ConfirmClickListener(UserDefinedPlacePointAskNameFragment userDefinedPlacePointAskNameFragment) {
        fragment = userDefinedPlacePointAskNameFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNameEntered(fragment.nameEditText.getText().toString());
        fragment.dismiss();
    }
}
