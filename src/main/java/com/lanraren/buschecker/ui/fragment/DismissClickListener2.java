package com.lanraren.buschecker.ui.fragment;

import android.content.DialogInterface;

/**
 * The owner is stored but onClick only dismisses the dialog.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {

    final AgencyFilterDialogFragment owner;

    DismissClickListener2(AgencyFilterDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
