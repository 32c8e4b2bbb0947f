/*
 * Handles cancelling the rate dialog. It logs rateflow_rate_dismiss, calls AppRater.freezeRating
 * with true (the enjoy and feedback listeners pass false) and clears AppRater.dialogShown.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class RateDismissListener implements DialogInterface.OnCancelListener {

    final Context context;
    /**
     * The editor is only passed on to AppRater; nothing here commits it.
     */
    final SharedPreferences.Editor editor;

    RateDismissListener(Context context, SharedPreferences.Editor editor){
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        FirebaseAnalytics.getInstance(context).logEvent("rateflow_rate_dismiss",null);
        AppRater.freezeRating(editor, true);
        AppRater.dialogShown = false;
    }
}
