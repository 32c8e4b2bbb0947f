/*
 * Job dispatcher service that refreshes the widgets named in a job's extras through
 * StopWidgetUpdater. A fresh fetch is requested only when the user started the job and the app is
 * initialized. Only in that case does the job stay running, returning true, until
 * WidgetUpdateCallback ends it.
 */
package com.lanraren.buschecker.widget;

import android.os.Bundle;

import com.lanraren.buschecker.BCAppWidgetProvider;
import com.lanraren.buschecker.MyApplication;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class WidgetUpdateService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {

        Bundle extras = job.getExtras();

        boolean newFetch = extras.getBoolean(BCAppWidgetProvider.EXTRA_USER_INITIATED);

        boolean appInitialized = MyApplication.AppConfig != null &&
                MyApplication.AppConfig.getIsInitialized();

        // New data is only fetched once the app is initialized
        if (!appInitialized)
            newFetch = false;

        int[] appWidgetIds = extras.getIntArray("appWidgetIds");
        // The height extra is passed on to the refresh as its display flags.
        int flags = extras.getInt(BCAppWidgetProvider.EXTRA_HEIGHT);

        if (appWidgetIds != null)
        {
            StopWidgetUpdater.getInstance().refreshWidgets(this, appWidgetIds, flags, newFetch, new WidgetUpdateCallback(this, job));

            // Example: a user-initiated job before initialization gives newFetch false, so the job
            // is reported finished at once even though the refresh still runs.
            return newFetch;
        }

        // Without widget ids there is nothing to refresh, so the job ends immediately.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // false asks the dispatcher not to retry a stopped job.
        return false;
    }


}
