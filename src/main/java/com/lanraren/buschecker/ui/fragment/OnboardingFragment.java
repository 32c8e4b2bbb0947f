/*
 * Shows one onboarding page whose layout resource is passed in through newInstance's arguments.
 * onCreate reads that resource back before onCreateView inflates it. The same class serves pages
 * with and without form fields, because bindListeners attaches a listener only to the views that
 * the layout contains. The listeners write into the package-private form fields and then call
 * isFormComplete, so these fields are the form state they share with the hosting activity.
 */
package com.lanraren.buschecker.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.res.ViewIds;

public class OnboardingFragment extends Fragment {

    String forename;
    String surname;
    String email;
    /**
     * Defaults to true, so email updates count as chosen until the toggle is switched off.
     */
    boolean emailUpdates = true;

    private int layoutResId;

    /**
     * Needs all three parts: with forename "Ann", an empty surname and a valid email, it returns
     * false.
     */
    public boolean isFormComplete() {
        return isValidEmail(email) && !TextUtils.isEmpty(forename) && !TextUtils.isEmpty(surname);
    }

    public OnboardingFragment() {
        // Required empty public constructor
    }

    /**
     * The layout goes in the arguments bundle under "layout", which the framework restores when it
     * recreates the fragment; onCreate reads it back under the same key.
     */
    public static OnboardingFragment newInstance(int layoutRes) {
        OnboardingFragment fragment = new OnboardingFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("layout", layoutRes);

        fragment.setArguments(bundle);

        return fragment;
    }

    private void bindListeners(View layout) {

        EditText emailText = layout.findViewById(ViewIds.onboard_edittext_email);
        // Each view is optional, so layouts without a given field simply get no listener for it.
        if (emailText != null)
                emailText.addTextChangedListener(new EmailTextWatcher(this));

        EditText forenameText = layout.findViewById(ViewIds.onboard_edittext_forename);
        if (forenameText != null)
            forenameText.addTextChangedListener(new ForenameTextWatcher(this));

        EditText surnameText = layout.findViewById(ViewIds.onboard_edittext_surname);
        if (surnameText != null)
            surnameText.addTextChangedListener(new SurnameTextWatcher(this));

        SwitchCompat emailUpdateToggle = layout.findViewById(ViewIds.onboarding_email_updates_toggle);
        if (emailUpdateToggle != null)
            emailUpdateToggle.setOnCheckedChangeListener(new EmailToggleListener(this));

        // Hide the soft keyboard when editing of any field is finished
        if (surnameText != null && forenameText != null && emailText != null)
        {
            // The keyboard-hiding listener is attached only when all three text fields are
            // present.
            ImeDoneListener doneListener = new ImeDoneListener(this);

            forenameText.setOnEditorActionListener(doneListener);
            surnameText.setOnEditorActionListener(doneListener);
            emailText.setOnEditorActionListener(doneListener);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes creation through newInstance; with only the empty constructor, getArguments
        // returns null.
        layoutResId = getArguments().getInt("layout");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup layout = (ViewGroup)inflater.inflate(layoutResId, container, false);

        bindListeners(layout);

        return layout;
    }

    /**
     * A null address is invalid; otherwise the platform's email pattern must match the whole
     * string.
     */
    public boolean isValidEmail(String email) {
        if (email == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
