/*
 * Dialog click listener that passes the chosen item index to the activity's selectDirection as the
 * selected direction.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.DialogInterface;

class TransitMapClickListener
		implements DialogInterface.OnClickListener {

	final TransitMapActivity activity;

	TransitMapClickListener(TransitMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.selectDirection(which);
	}
}
