/*
 * Builds the advanced options row, with radio groups for walking speed, walking distance and
 * accessibility tied to the shared JourneyWalkOptions. getView inflates the layout and runs the
 * three setup steps only when no recycled view is passed in; a recycled view is returned as it is,
 * keeping its buttons and listeners. Each setup step reads the current preference, checks the
 * matching button, and then attaches a listener that writes later changes back through the
 * package-visible preferences field. Because the button is checked before the listener is
 * attached, the initial check causes no write back.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.res.LayoutResources;
import app.res.ViewIds;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;

public class AdvancedOptionsItem implements OptionItem {

    /**
     * Reported to the adapter as this row's recycling type; the caller supplies it instead of it
     * being fixed here.
     */
    private final int viewType;

    // Preferences
    JourneyWalkOptions preferences;

    public AdvancedOptionsItem(JourneyWalkOptions preferences, int viewType) {
        this.preferences = preferences;
        this.viewType = viewType;
    }

    /**
     * Setup the Walking Distance section of the view. A listener is applied
     * which changes the preferences.setWalkDistance value.
     *
     * @param view The inflated options view
     */
    private void setupWalkingDistance(View view) {
        RadioGroup walking_distance_group =
                (RadioGroup) view.findViewById(ViewIds.walkingDistanceRadioGroup);

        // Medium is the starting choice, so a distance the switch does not match leaves the middle
        // button checked.
        int buttonId = ViewIds.walkingDistanceMedium;

        switch (preferences.getWalkDistance())
        {
            case Short:
                buttonId = ViewIds.walkingDistanceShort;
                break;
            case Medium:
                buttonId = ViewIds.walkingDistanceMedium;
                break;
            case Long:
                buttonId = ViewIds.walkingDistanceLong;
                break;
        }

        // The button is looked up inside the group, so its id only has to be unique there. It is
        // checked while no listener is attached, so this does not call setWalkDistance.
        RadioButton checked = (RadioButton) walking_distance_group.findViewById(buttonId);
        checked.setChecked(true);
        walking_distance_group.setOnCheckedChangeListener(new WalkingDistanceListener(this));
    }

    /**
     * Setup the Walking Speed section of the view. A listener is applied
     * which changes the preferences.setWalkSpeed value.
     *
     * @param view The inflated options view
     */
    private void setupWalkingSpeed(View view) {
        RadioGroup walking_distance_group =
                (RadioGroup) view.findViewById(ViewIds.walkingSpeedRadioGroup);

        // Normal is the starting choice, so a speed the switch does not match leaves the Normal
        // button checked.
        int buttonId = ViewIds.walkingSpeedNormal;

        switch (preferences.getWalkSpeed())
        {
            case Normal:
                buttonId = ViewIds.walkingSpeedNormal;
                break;
            case Slow:
                buttonId = ViewIds.walkingSpeedSlow;
                break;
            case Fast:
                buttonId = ViewIds.walkingSpeedFast;
                break;
        }

        RadioButton checked = (RadioButton) walking_distance_group.findViewById(buttonId);
        checked.setChecked(true);
        // Attached after the initial check, so only user changes reach setWalkSpeed.
        walking_distance_group.setOnCheckedChangeListener(new WalkingSpeedListener(this));
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;
        // Setup runs only for a freshly inflated view, so a reused row keeps the button state it
        // had before.
        if (view == null) {
            view = inflater.inflate(LayoutResources.directions_request_options_advanced, parent, false);
            setupWalkingSpeed(view);
            setupWalkingDistance(view);
            setupAccessibility(view);
        }

        return view;
    }

    /**
     * Setup the Accessibility section of the view. A listener is applied
     * which changes the preference for all accessibility.
     *
     * @param view The inflated options view
     */
    private void setupAccessibility(final View view) {
         // When the options class reports accessibility options as hidden, the whole section is
         // removed with GONE and no listener is attached, so this row never changes that
         // preference.
         if (JourneyWalkOptions.hidesAccessibilityOptions()) {
            ViewGroup accessible_group = (ViewGroup) view.findViewById(ViewIds.accessibilityLayout);
            accessible_group.setVisibility(View.GONE);
         } else {
             RadioGroup accessibility_group =
                     (RadioGroup) view.findViewById(ViewIds.accessibilityRadioGroup);
             // True selects the required button and false the don't-mind button, the reverse of
             // the mapping AccessibilityCheckListener applies.
             int accessibility = (preferences.isAllAccessibility()) ? ViewIds.accessibilityRequired :
                     ViewIds.accessibilityDontMind;

             RadioButton checked_accessibility =
                     (RadioButton) accessibility_group.findViewById(accessibility);

             checked_accessibility.setChecked(true);

             accessibility_group.setOnCheckedChangeListener(
                     new AccessibilityCheckListener(this));
         }
    }
}
