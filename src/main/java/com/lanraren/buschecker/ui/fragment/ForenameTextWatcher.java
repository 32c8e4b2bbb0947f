/*
 * Only afterTextChanged does any work; the other two hooks are empty. The cast requires the
 * fragment's activity to be OnboardingActivity. Every edit sends all four values together with the
 * completeness flag, not just the forename.
 */
package com.lanraren.buschecker.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanraren.buschecker.ui.activity.OnboardingActivity;

/**
 * Keeps the fragment's forename in step with the field and pushes the form state to the hosting
 * activity after each edit.
 */
class ForenameTextWatcher implements TextWatcher {
    final OnboardingFragment fragment;

    ForenameTextWatcher(OnboardingFragment fragment) {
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
        // The forename is stored first so that isFormComplete and the values sent already include
        // this edit.
        fragment.forename = s.toString();

        ((OnboardingActivity)fragment.getActivity())
                .setUserDetails(fragment.isFormComplete(), fragment.forename, fragment.surname,
                        fragment.email, fragment.emailUpdates);
    }
}
