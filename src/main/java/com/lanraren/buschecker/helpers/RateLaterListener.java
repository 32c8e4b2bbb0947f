/*
 * Handles "later" in the rate dialog. It logs rateflow_rate_later, calls AppRater.freezeRating
 * with true (the feedback "later" listener passes false) and clears AppRater.dialogShown.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class RateLaterListener implements DialogInterface.OnClickListener {

    final Context context;
    /**
     * The editor is only passed on to AppRater; nothing here commits it.
     */
    final SharedPreferences.Editor editor;

    RateLaterListener(Context context, SharedPreferences.Editor editor){
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_rate_later",null);
        AppRater.freezeRating(editor, true);
        AppRater.dialogShown = false;
    }
}
