// Stand-in for Firebase JobDispatcher's JobService: started by the GooglePlayDriver stand-in with the job's extras, it
// runs onStartJob on the main thread and stops itself once no job it started is still running.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_EXTRAS = "com.firebase.jobdispatcher.stand-in.extras";

    private int running;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** needsReschedule is not acted on: the stand-in does not retry. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (this) {
            if (--running > 0) return;
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent == null ? null : intent.getBundleExtra(EXTRA_EXTRAS);
        JobParameters job = () -> extras;
        synchronized (this) {
            running++;
        }
        if (!onStartJob(job)) jobFinished(job, false);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here, so jobs arrive through onStartCommand, unlike the library's JobService, which
        // the scheduler binds to.
        return null;
    }
}
