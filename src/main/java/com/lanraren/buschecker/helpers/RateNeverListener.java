/*
 * Handles "never" in the rate dialog. It logs rateflow_rate_never, calls
 * AppRater.markDontShowAgain with the shared editor and clears AppRater.dialogShown, the same
 * steps as the feedback "never" listener.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class RateNeverListener implements DialogInterface.OnClickListener {

    final Context context;
    /**
     * The editor is only passed on to AppRater; nothing here commits it.
     */
    final SharedPreferences.Editor editor;
    RateNeverListener(Context context, SharedPreferences.Editor editor){
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_rate_never",null);
        AppRater.markDontShowAgain(editor);
        AppRater.dialogShown = false;
    }
}
