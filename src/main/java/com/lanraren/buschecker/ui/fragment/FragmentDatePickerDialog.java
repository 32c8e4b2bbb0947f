/*
 * Platform date picker dialog that also keeps the DatePickerFragment that created it; callback and
 * starting date go to the superclass.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Context;

class FragmentDatePickerDialog extends DatePickerDialog {
    final DatePickerFragment fragment;

    FragmentDatePickerDialog(DatePickerFragment fragment, Context context, OnDateSetListener cb, int year, int month, int day) {
        super(context, cb, year, month, day);
        this.fragment = fragment;
    }
}
