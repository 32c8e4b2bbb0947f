/*
 * Handles cancelling the feedback dialog. It calls AppRater.freezeRating with false, logs
 * rateflow_feedback_dismiss and then clears AppRater.dialogShown, matching the enjoy-dialog
 * dismiss apart from the event name and the order of steps.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class FeedbackDismissListener implements DialogInterface.OnCancelListener {

    /**
     * The editor is only passed on to AppRater; nothing here commits it.
     */
    final SharedPreferences.Editor editor;
    final Context context;
    FeedbackDismissListener(SharedPreferences.Editor editor, Context context){
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppRater.freezeRating(editor, false);
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_feedback_dismiss",null);
        AppRater.dialogShown = false;
    }
}
