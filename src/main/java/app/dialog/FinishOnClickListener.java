/*
 * Click listener that finishes the held Activity whichever button was pressed, ignoring the dialog
 * and button id.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
  final Activity activity;

  FinishOnClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
