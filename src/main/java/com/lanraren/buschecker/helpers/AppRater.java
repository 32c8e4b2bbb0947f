/*
 * Decides when to ask the user to rate the app and shows the enjoy, rate-us and feedback dialogs,
 * keeping its state in the private "apprater" preferences. maybeShow returns early when the build
 * option disables rating or the user chose never again, records the first-start time, then hands
 * off to showIfNotFrozen. showIfNotFrozen picks the enjoy-query dialog or, once a freeze has
 * expired and the user said they liked the app, the rate-us dialog. freezeRating and
 * markDontShowAgain write the answers back, and the static dialogShown flag stops a second rating
 * dialog in the same process.
 */
package com.lanraren.buschecker.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.lanraren.buschecker.MyApplication;
import app.res.ProdOptionIds;
import app.res.StringResources;

public class AppRater {

    /**
     * Set just before a rating dialog is shown and never cleared in this class, so after the first
     * one showIfNotFrozen and showRatingDialog return at once until the process restarts.
     */
    static boolean dialogShown = false;
    /**
     * Filled from the manifest each time the enjoy-query dialog is about to open.
     */
    static String packageName;

    public static void maybeShow(final Context context)
    {
        {
            final Resources resources = MyApplication.AppConfig.getResources();
            // When this build option is false the method returns before touching preferences, so
            // no first-start date is recorded either.
            final boolean showStoreOnly = resources.getBoolean(ProdOptionIds.prodOptions_appCanBeRated);
            if(!showStoreOnly)
                return;
        }

        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        // Once set, this flag ends all later prompting from this entry point.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Get date of first launch
        long dateFirstFlowStart = prefs.getLong("date_first_flow_start", 0);
            // Zero means no start has been recorded; only the first call stores the time, and
            // later calls keep the original value.
            if (dateFirstFlowStart == 0) {
            dateFirstFlowStart = System.currentTimeMillis();
            editor.putLong("date_first_flow_start", dateFirstFlowStart);
        }

        // If it is time to ask the first question, do it
        AppRater.showIfNotFrozen(context, prefs, editor);
        // Applied after showIfNotFrozen so the first-start date and the ever_shown_rate_dialog
        // flag, both written into this same editor, are saved together.
        editor.apply();
    }


    /**
     * Maps how long ago the freeze ended (or, with no freeze, the first start) onto a delay that
     * shrinks linearly from 5000 ms toward a floor of 500 ms over five days. Example: one day
     * after that date, (4 days × 5000) / 5 days = 4000 ms; at five days or later the formula gives
     * zero or less and the floor of 500 ms is returned. With neither date stored the full 5000 ms
     * is returned.
     */
    public static long getRemainingDelay(final Context context)
    {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        long unfreezeDate = prefs.getLong("date_unfrozen", 0);
        if(unfreezeDate == 0) {
            unfreezeDate = prefs.getLong("date_first_flow_start", 0);
        }

        // 432,000,000 ms, which still fits in an int before being widened to long.
        final long period = 1000 * 60 * 60 * 24 * 5; // 5 days
        final long localMax = 5000; //Max delay we will accept
        long delayMillis;

        if(unfreezeDate == 0)
        {
            delayMillis = localMax;
        } else {
            final long diff = System.currentTimeMillis() - unfreezeDate;

            delayMillis = ((period-(diff))*localMax ) / period;

            if(delayMillis < localMax/10)
                delayMillis = localMax/10;
        }

        return delayMillis;
    }

    /**
     * While frozen nothing appears until the unfreeze time passes; then a user who answered that
     * they liked the app gets the rate-us dialog and anyone else gets the enjoy query again.
     */
    public static void showIfNotFrozen(final Context context, final SharedPreferences prefs, SharedPreferences.Editor editor)
    {
        if(dialogShown)
            return;

        // A null prefs counts as not frozen, so the enjoy query is shown.
        final boolean frozen = prefs != null && prefs.getBoolean("rating_dialog_frozen", false);

        if(frozen)
        {
            // A missing unfreeze time reads as 0, which is always in the past, so the dialog shows
            // right away.
            final long dueDate = prefs.getLong("date_unfrozen", 0);
            final boolean showAlready = dueDate <= System.currentTimeMillis();

            if (showAlready) {
                if(prefs.getBoolean("liked", false)) {
                    showRateUsDialog(context, editor);
                } else {
                    showRatingDialog(context, editor);
                }
            }
        } else {
            showRatingDialog(context, editor);
        }
    }


    static void markDontShowAgain(SharedPreferences.Editor editor)
    {
        if(editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit writes synchronously, unlike the apply used in maybeShow, so the choice is
            // stored before the method returns; a null editor does nothing.
            editor.commit();
        }
    }

    static void freezeRating(SharedPreferences.Editor editor, boolean like)
    {
        if(editor != null) {
            editor.putBoolean("rating_dialog_frozen", true);
            // 259,200,000 ms from now; showIfNotFrozen compares the current time against this
            // value.
            editor.putLong("date_unfrozen", System.currentTimeMillis()+(3*1000*60*60*24)); //3 days away
            // Recorded so that, once unfrozen, showIfNotFrozen offers the rate-us dialog instead
            // of the enjoy query.
            editor.putBoolean("liked", like);
            editor.commit();
        }
    }

    /**
     * Unlike the other two dialogs, this one neither checks nor sets dialogShown.
     */
    static void showFeedbackDialog(Context context, SharedPreferences.Editor editor) {
        final Resources resources = context.getResources();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(resources.getString(StringResources.rating_dialog_feedback_body, resources.getString(StringResources.app_name)))
                .setNegativeButton(StringResources.rating_dialog_dont_show_again, new FeedbackNeverListener(editor, context))
                .setNeutralButton(StringResources.rating_dialog_later, new FeedbackLaterListener(editor, context))
                .setPositiveButton("    "+context.getResources().getString(StringResources.rating_dialog_yes),new FeedbackNowListener(context, editor))
                .setOnCancelListener(new FeedbackDismissListener(editor, context))
                .create();
        dialog.show();
    }


    static void showRatingDialog(final Context context, SharedPreferences.Editor editor)
    {
        if(dialogShown)
            return;
        packageName = MyApplication.AppConfig.getPackageNameFromManifest();

        if(editor != null) {
            // Only put into the editor; it reaches storage when the caller applies or commits it,
            // as maybeShow does.
            editor.putBoolean("ever_shown_rate_dialog", true);
        }
        final Resources resources = context.getResources();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(StringResources.rating_dialog_enjoy_query_title)
                .setMessage(resources.getString(StringResources.rating_dialog_enjoy_query_body, resources.getString(StringResources.app_name)))
                .setPositiveButton(StringResources.rating_dialog_yes,new EnjoyYesListener(context, editor))
                .setNegativeButton(StringResources.rating_dialog_no,new EnjoyNoListener(context, editor))
                .setOnCancelListener(new EnjoyDismissListener(editor, context))
                .create();
        // Set before show() so a second call arriving while this dialog is open returns at the
        // guard above.
        dialogShown = true;
        dialog.show();
    }


    static void showRateUsDialog(final Context context, SharedPreferences.Editor editor)
    {
        // No dialogShown check here; showIfNotFrozen makes it before calling.
        dialogShown = true;
        final Resources resources = context.getResources();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(StringResources.rateus_caption)
                .setMessage(resources.getString(StringResources.rating_dialog_rate_body, resources.getString(StringResources.app_name)))
                .setNegativeButton(StringResources.rating_dialog_dont_show_again, new RateNeverListener(context, editor))
                .setNeutralButton(StringResources.rating_dialog_later, new RateLaterListener(context, editor))
                .setPositiveButton(StringResources.rating_dialog_rate_now,new RateNowListener(context, editor))
                .setOnCancelListener(new RateDismissListener(context, editor))
                .create();
        dialog.show();
    }
}
