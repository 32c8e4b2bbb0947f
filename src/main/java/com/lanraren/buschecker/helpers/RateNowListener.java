/*
 * Handles "rate now". It logs rateflow_rate_now, opens a market details URI built from
 * AppRater.packageName with ACTION_VIEW, then calls AppRater.markDontShowAgain and clears
 * AppRater.dialogShown.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;

final class RateNowListener implements DialogInterface.OnClickListener {

    final Context context;
    final SharedPreferences.Editor editor;

    RateNowListener(Context context, SharedPreferences.Editor editor){
        this.context = context;
        this.editor = editor;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The event is logged before the launch, so it is recorded even if starting the activity
        // throws.
        FirebaseAnalytics.getInstance(context).logEvent("rateflow_rate_now",null);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.packageName)));

        AppRater.markDontShowAgain(editor);
        AppRater.dialogShown = false;
    }
}
