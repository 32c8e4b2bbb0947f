/*
 * Posted work that offers the review prompt through AppRater only when the config allows it and
 * the map screen is idle: not paused or finishing, no search shown, the end drawer idle and the
 * start drawer closed.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.Gravity;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.AppRater;

class ReviewReminderRunnable implements Runnable {

    final TransitMapActivity activity;

    ReviewReminderRunnable(TransitMapActivity transitmapactivity) {
        super();
        activity = transitmapactivity;
    }

    @Override
    public void run() {
        if (MyApplication.appConfig.isOkToShowReviewReminderFlow() && !activity.paused && !activity.isFinishing() && activity.searchState == TransitMapActivity.SearchState.NO_SEARCH && activity.isEndDrawerIdle() && !activity.drawerLayout.isDrawerOpen(Gravity.START))
            AppRater.maybeShow(activity);
    }
}
