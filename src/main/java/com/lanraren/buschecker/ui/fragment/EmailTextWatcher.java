/*
 * Keeps the onboarding fragment's email field in step with the email box. After each edit the text
 * is stored only if it passes the fragment's email check, otherwise the field is set to null, and
 * then the whole form state is pushed to the hosting OnboardingActivity.
 */
package com.lanraren.buschecker.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanraren.buschecker.ui.activity.OnboardingActivity;

class EmailTextWatcher implements TextWatcher {
    final OnboardingFragment fragment;

    EmailTextWatcher(OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A partly typed address fails the check, so email stays null and the form reads as
        // incomplete until the address is whole. The activity cast below assumes the host is
        // OnboardingActivity.
        if (fragment.isValidEmail(s.toString())) {
            fragment.email = s.toString();
        } else{
            fragment.email = null;
        }

        ((OnboardingActivity)fragment.getActivity())
                .setUserDetails(fragment.isFormComplete(), fragment.forename, fragment.surname,
                        fragment.email, fragment.emailUpdates);
    }
}
