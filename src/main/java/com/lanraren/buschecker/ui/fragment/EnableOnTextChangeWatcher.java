/*
 * Keeps the confirm button enabled only while the name field holds text. The before-change and
 * on-change callbacks are empty, and all the work happens after each edit.
 */
package com.lanraren.buschecker.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;

import app.device.Flags;

class EnableOnTextChangeWatcher implements TextWatcher {
    final UserDefinedPlacePointAskNameFragment owner;
    final Button button;

    EnableOnTextChangeWatcher(UserDefinedPlacePointAskNameFragment userDefinedPlacePointAskNameFragment, Button confirmButton) {
        owner = userDefinedPlacePointAskNameFragment;
        button = confirmButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (Flags.enabled)
            Log.d(UserDefinedPlacePointAskNameFragment.TAG, "Text Changed Detected");

        String newName = s.toString();
        // TextUtils.isEmpty checks length only, so a name made of spaces still enables the button,
        // while an empty field disables it.
        button.setEnabled(!TextUtils.isEmpty(newName));
    }
}
