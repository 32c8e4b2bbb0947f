/*
 * Closes the dialog it is attached to when its button is pressed, whatever button index is passed
 * in.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
  final VisibleVehicleTypesFilterFragment fragment;
  DismissDialogListener(VisibleVehicleTypesFilterFragment f){
    fragment = f;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }
}
