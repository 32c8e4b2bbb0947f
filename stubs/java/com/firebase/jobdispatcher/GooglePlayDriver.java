// Stand-in for Firebase JobDispatcher's GooglePlayDriver: with no Play services scheduler here, a job is started as
// its JobService (startService, carrying the job's extras) when its trigger's window opens: at once for Trigger.NOW,
// else after the window start on the main thread. Cancelling by tag drops a job not started yet.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver {
    private static final Map<String, Runnable> pending = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    void schedule(final Job job) {
        cancel(job.tag);
        final Intent intent = new Intent(context, job.service).putExtra(JobService.EXTRA_EXTRAS, job.extras);
        Runnable start = () -> {
            synchronized (pending) {
                pending.remove(job.tag);
            }
            context.startService(intent);
        };
        synchronized (pending) {
            pending.put(job.tag, start);
        }
        // A job waits only in this process's main-thread queue, so it is lost if the process dies,
        // unlike the library's scheduling through Play services.
        main.postDelayed(start, job.trigger.windowStart * 1000L);
    }

    void cancel(String tag) {
        synchronized (pending) {
            Runnable start = pending.remove(tag);
            if (start != null) main.removeCallbacks(start);
        }
    }
}
