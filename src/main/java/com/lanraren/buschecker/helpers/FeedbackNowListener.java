/*
 * Handles "feedback now". It logs rateflow_feedback_now, opens the feedback URL from
 * MyApplication.AppConfig with an ACTION_VIEW intent, then calls AppRater.markDontShowAgain and
 * clears AppRater.dialogShown.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanraren.buschecker.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

final class FeedbackNowListener implements DialogInterface.OnClickListener {

    final SharedPreferences.Editor editor;
    final Context context;

    FeedbackNowListener(Context context, SharedPreferences.Editor editor){
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The event is logged before the launch, so it is recorded even if starting the activity
        // throws.
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_feedback_now",null);

        String str = MyApplication.AppConfig.getFeedbackURL();
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(str.toString())));
        AppRater.markDontShowAgain(editor);
        AppRater.dialogShown = false;
    }
}
