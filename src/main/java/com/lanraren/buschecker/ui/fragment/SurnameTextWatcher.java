/*
 * Mirrors the forename watcher for the surname field. It acts only after each edit and sends the
 * whole form, completeness flag included, to OnboardingActivity, which must be the fragment's host
 * for the cast to succeed.
 */
package com.lanraren.buschecker.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanraren.buschecker.ui.activity.OnboardingActivity;

/**
 * Keeps the fragment's surname in step with the field and pushes the form state to the hosting
 * activity after each edit.
 */
class SurnameTextWatcher implements TextWatcher {
    final OnboardingFragment fragment;

    SurnameTextWatcher(OnboardingFragment fragment) {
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
        // The surname is set before the call so that the completeness check sees the new value.
        fragment.surname = s.toString();

        ((OnboardingActivity)fragment.getActivity())
                .setUserDetails(fragment.isFormComplete(), fragment.forename, fragment.surname,
                        fragment.email, fragment.emailUpdates);
    }
}
