/*
 * Handles cancelling the enjoy dialog. It clears AppRater.dialogShown, calls AppRater.freezeRating
 * with false through the shared editor, and logs rateflow_enjoy_dismiss to Firebase Analytics with
 * no parameters.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class EnjoyDismissListener implements DialogInterface.OnCancelListener {

    /**
     * The editor is only passed on to AppRater; nothing here commits it.
     */
    final SharedPreferences.Editor editor;
    final Context context;

    EnjoyDismissListener(SharedPreferences.Editor editor, Context context){
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppRater.dialogShown = false;
        AppRater.freezeRating(editor, false);
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_enjoy_dismiss",null);
    }
}
