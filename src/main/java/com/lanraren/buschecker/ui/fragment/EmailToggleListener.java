package com.lanraren.buschecker.ui.fragment;

import android.widget.CompoundButton;

import com.lanraren.buschecker.ui.activity.OnboardingActivity;

/**
 * Copies the switch state into the fragment's emailUpdates flag, which defaults to true, and
 * pushes the form state to the hosting activity.
 */
class EmailToggleListener implements CompoundButton.OnCheckedChangeListener {

    final OnboardingFragment fragment;

    EmailToggleListener(OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.emailUpdates = isChecked;

        ((OnboardingActivity)fragment.getActivity())
                .setUserDetails(fragment.isFormComplete(), fragment.forename, fragment.surname,
                        fragment.email, fragment.emailUpdates);
    }
}
