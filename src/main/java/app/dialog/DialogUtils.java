/*
 * Shows a cancelable alert with an OK button on the given Activity; in showMessage OK only
 * dismisses it, while showMessageAndFinish also finishes the Activity. Exceptions from show() are
 * swallowed, so a failed display returns silently.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {

  public static void showMessage(Activity activity, String message, String title) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
    alertDialogBuilder
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok, null)
            .setTitle(title);
    AlertDialog alertDialog = alertDialogBuilder.create();

    try {
      alertDialog.show();
    } catch (Exception ignore) {
    }
  }

  public static void showMessageAndFinish(final Activity activity, String message, String title) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
    alertDialogBuilder
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok, new FinishOnClickListener(activity))
            .setTitle(title);
    AlertDialog alertDialog = alertDialogBuilder.create();

    try {
      alertDialog.show();
    } catch (Exception ignore) {
    }
  }
}
