/*
 * Builds the transfers row with one radio button per title and value pair in the transfers typed
 * array. The button matching the stored maximum legs is checked, and TransfersCheckListener is
 * then attached to write later choices back. Buttons are created only when the row is first
 * inflated; a recycled view is returned as it is. hasTransfers lets callers decide whether to show
 * the row by checking that the array has any entries.
 */
package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.device.Flags;
import app.res.LayoutResources;
import app.res.PrefIds;
import app.res.ViewIds;
import com.lanraren.buschecker.journeyoptions.JourneyWalkOptions;

/**
 * A list view item to choose the maximum number of transfers.
 */
public class TransfersOptionItem implements OptionItem {

    private final int viewType;
    // Preferences
    JourneyWalkOptions preferences;

    /**
     * Tag for the log line, which is written only when Flags.enabled is set.
     */
    private static final String TAG = "g";

    public TransfersOptionItem(JourneyWalkOptions preferences, int viewType) {

        this.preferences = preferences;
        this.viewType = viewType;
    }

    /**
     * Checks only the array length, not whether the entries form title and value pairs.
     */
    public static boolean hasTransfers(Context context) {
        TypedArray typedArray = context.getResources().obtainTypedArray(PrefIds.transfers);
        return (typedArray.length() > 0);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(LayoutResources.directions_request_options_options, parent, false);

            RadioGroup group = (RadioGroup) view.findViewById(ViewIds.transfersRadioGroup);
            populateTransfers(inflater, group);
            // Attached after populateTransfers has checked the stored option, so building the
            // buttons does not write the preference.
            group.setOnCheckedChangeListener(new TransfersCheckListener(this));
        }

        return view;
    }

    /**
     * Set the text label and preference value for all the transfer buttons.
     *
     * @param radioGroup The radiogroup containing the transfer radiobuttons.
     */
    private void populateTransfers(LayoutInflater inflater, RadioGroup radioGroup) {

        // Entries are pairs of title and value
        TypedArray typedArray = radioGroup.getContext().getResources().obtainTypedArray(PrefIds.transfers);

        // An odd length means a title has no value, so building stops with an exception rather
        // than pairing titles with the wrong values.
        if (typedArray.length()%2!=0) {
            throw new IllegalArgumentException("Invalid (ODD) number of entries in " +
                    "R.array.transfers");
        }

        // At most five buttons are built. For example, 14 entries give 7 pairs, which is cut to 5,
        // and the last two pairs are ignored.
        final int maxlength = 5;
        int num_options = typedArray.length() / 2;

        if (num_options>maxlength) {
            num_options = maxlength;
        }

        // The stored maximum, used to check the matching button.
        int current_transfers = preferences.getMaximumLegs();

        // Entries alternate title and value, so option 2 reads its title at index 4 and its value
        // at index 5.
        for (int option=0; option<num_options; option++)
        {
            String title = typedArray.getString(option*2);
            int value = typedArray.getInt(option*2+1, -1); // -1 when the entry has no value

            if (Flags.enabled) Log.i(TAG, "Found Transfer value: ('" + title +", " + value + "')");

            RadioButton radio =
                    (RadioButton) inflater.inflate(
                            LayoutResources.directions_request_options_transfer_button, radioGroup, false);

            // The option index becomes the button id, which the group reports to
            // TransfersCheckListener as checkedId.
            radio.setId(option);
            radio.setText(title);
            // The tag carries the transfers number that TransfersCheckListener reads back.
            radio.setTag(value);

            // Check that button for selecting
            if (value==current_transfers) {
                // The button is checked before it is added, so the group takes it as its selection
                // when it is added.
                radio.setChecked(true);
            }

            // Add spacer if needed
            if (option!=0) {
                View v = inflater.inflate(LayoutResources.directions_request_options_transfer_spacer,
                        radioGroup, false);
                radioGroup.addView(v);
            }

            radioGroup.addView(radio);
        }

        // Recycled once all titles and values have been read, as TypedArray requires after use.
        typedArray.recycle();
    }
}
