/*
 * Recolors the selection divider lines of the platform time picker's hour, minute and AM/PM wheels
 * through reflection. It reads the wheels' view ids from static int fields of the platform's
 * internal id class and finds each wheel in this view's own hierarchy. It then overwrites
 * NumberPicker's private divider drawable on each wheel it found. All of this runs once in the
 * constructor, after the superclass has built its child views, and each failure prints its stack
 * trace.
 */
package com.lanraren.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import app.res.MessageSeverityResources;

import java.lang.reflect.Field;

public class StyledTimePicker extends TimePicker {

	public StyledTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		Class<?> idClass = null;
		try {
			// The platform's internal id class is reached by name; a missing class or field ends the
			// styling early, and a picker that is missing or not a NumberPicker is skipped.
			idClass = Class.forName("com.android.internal.R$id");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
			return;
		}
		Field h = null;
		try {
			h = idClass.getField("hour");
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
			return;

		}
		NumberPicker hour = null;
		try {

			// getInt(null) reads a static field. The id is then looked up with findViewById on
			// this picker, so this must run after super has built the wheels.
			hour = (NumberPicker) findViewById(h.getInt(null));
		} catch (IllegalArgumentException | ClassCastException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		}

		Field m = null;
		try {
			m = idClass.getField("minute");
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
			return;
		}
		NumberPicker minute = null;
		try {
			minute = (NumberPicker) findViewById(m.getInt(null));

		} catch (IllegalArgumentException | ClassCastException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		}

		Field amPm = null;
		try {
			amPm = idClass.getField("amPm");
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
			return;
		}
		NumberPicker amPmSelect = null;
		try {
			amPmSelect = (NumberPicker) findViewById(amPm.getInt(null));
		} catch (IllegalArgumentException | ClassCastException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		}

		Class<?> numberpicker = null;
		try {
			numberpicker = Class.forName("android.widget.NumberPicker");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}

		Field selectionDivider = null;
		try {
			// getDeclaredField finds the private field declared on NumberPicker itself, and
			// setAccessible below is what allows writing it.
			selectionDivider = numberpicker.getDeclaredField("mSelectionDivider");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		try {
			selectionDivider.setAccessible(true);
			// The same Field object is applied to each wheel, and a wheel left null above is
			// skipped so the others are still styled.
			if (hour != null) selectionDivider.set(hour, getResources().getDrawable(MessageSeverityResources.theme_primary_color));
			if (minute != null) selectionDivider.set(minute, getResources().getDrawable(MessageSeverityResources.theme_primary_color));
			if (amPmSelect != null) selectionDivider.set(amPmSelect, getResources().getDrawable(MessageSeverityResources.theme_primary_color));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
}
