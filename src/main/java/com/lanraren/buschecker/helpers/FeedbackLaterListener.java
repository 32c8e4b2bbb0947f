/*
 * Handles "later" in the feedback dialog. It calls AppRater.freezeRating with false, the same
 * value as the enjoy and feedback dismiss listeners, logs rateflow_feedback_later and clears
 * AppRater.dialogShown.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class FeedbackLaterListener implements DialogInterface.OnClickListener {

    /**
     * The editor is only passed on to AppRater; nothing here commits it.
     */
    final SharedPreferences.Editor editor;
    final Context context;
    FeedbackLaterListener(SharedPreferences.Editor editor, Context context){

        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRater.freezeRating(editor, false);
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_feedback_later",null);
        AppRater.dialogShown = false;
    }
}
