/*
 * Shows a date picker dialog seeded from the "date", "mindate" and "maxdate" longs in the
 * fragment's arguments, and passes the chosen year, month and day to the hosting activity. The
 * activity must implement DatePickerListener: onAttach casts it and stores it as the listener, and
 * onDestroyView clears it. The picker is bounded by the min and max dates. onDateSet forwards a
 * choice only when TimeUtils.isDateInRange accepts it against the picker's own bounds.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.ui.BaseFragment;

public class DatePickerFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    private long minDate;
    private long maxDate;

    public interface DatePickerListener {
        void onDateSelected(int year, int month, int day);
    }

    private DatePickerListener listener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.listener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DatePickerListener)activity;
        } catch (ClassCastException e) {
            // Rethrows with the host's description, so the failure names the activity that lacks
            // the interface.
            throw new ClassCastException(activity.toString() + " must implement DirectionsRequestDatePickerListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle extras = getArguments();
        long date = extras.getLong("date");
        minDate = extras.getLong("mindate");
        maxDate = extras.getLong("maxdate");
        TimeUtils.DayMonthYear parts = TimeUtils.dateParts(date);
        
        DatePickerDialog datePicker = new FragmentDatePickerDialog(this, getActivity(), this, parts.year, parts.month, parts.day);

        datePicker.getDatePicker().setMinDate(minDate);
        datePicker.getDatePicker().setMaxDate(maxDate);

        return datePicker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (TimeUtils.isDateInRange(view.getMinDate(), view.getMaxDate(), year, month, day)) {
            listener.onDateSelected(year, month, day);
        }
    }
}
