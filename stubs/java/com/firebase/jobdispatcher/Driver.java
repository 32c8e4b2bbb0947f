// Stand-in for Firebase JobDispatcher's Driver: what schedules and cancels jobs for a FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);

    int cancel(String tag);
}
