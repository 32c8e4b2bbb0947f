package com.lanraren.buschecker.ui.fragment;

import android.widget.CompoundButton;

/**
 * Copies the switch state into the fragment's emailUpdates flag, which defaults to true.
 */
class EmailToggleListener implements CompoundButton.OnCheckedChangeListener {

    final OnboardingFragment fragment;

    EmailToggleListener(OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.emailUpdates = isChecked;
    }
}
