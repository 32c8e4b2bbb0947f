/*
 * Closes the agency filter dialog and ignores which button was pressed, so it can serve any button
 * of that dialog without applying a change.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.DialogInterface;

/**
 * The owner is stored but onClick only dismisses the dialog.
 */
class AgencyFilterDismissClickListener implements DialogInterface.OnClickListener {

    final AgencyFilterDialogFragment owner;

    AgencyFilterDismissClickListener(AgencyFilterDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
