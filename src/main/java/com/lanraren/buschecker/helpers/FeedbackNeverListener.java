/*
 * Handles "never" in the feedback dialog. It calls AppRater.markDontShowAgain with the shared
 * editor, logs rateflow_feedback_never and clears AppRater.dialogShown.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class FeedbackNeverListener implements DialogInterface.OnClickListener {

    /**
     * The editor is only passed on to AppRater; nothing here commits it.
     */
    final SharedPreferences.Editor editor;
    final Context context;

    FeedbackNeverListener(SharedPreferences.Editor editor, Context context){
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRater.markDontShowAgain(editor);
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_feedback_never",null);
        AppRater.dialogShown = false;
    }
}
