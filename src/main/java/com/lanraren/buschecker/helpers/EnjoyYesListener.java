/*
 * Handles the "yes" answer in the enjoy dialog. It hands the same context and editor to
 * AppRater.showRateUsDialog and logs rateflow_enjoy_yes to Firebase Analytics.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class EnjoyYesListener implements DialogInterface.OnClickListener {

    final Context context;
    final SharedPreferences.Editor editor;
    EnjoyYesListener(Context context, SharedPreferences.Editor editor){
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AppRater.dialogShown stays as it is here, unlike the dismiss, later, never and now
        // listeners.
        AppRater.showRateUsDialog(context, editor);
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_enjoy_yes",null);
    }
}
