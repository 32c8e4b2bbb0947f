/*
 * Handles the "no" answer in the enjoy dialog. It hands the same context and editor to
 * AppRater.showFeedbackDialog and logs rateflow_enjoy_no.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

final class EnjoyNoListener implements DialogInterface.OnClickListener {

    final Context context;
    final SharedPreferences.Editor editor;
    EnjoyNoListener(Context context, SharedPreferences.Editor editor){
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AppRater.dialogShown is not touched here, unlike the dismiss, later, never and now
        // listeners.
        AppRater.showFeedbackDialog(context,editor);
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_enjoy_no",null);

    }
}
