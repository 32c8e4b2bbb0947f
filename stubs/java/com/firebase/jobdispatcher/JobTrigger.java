// Stand-in for Firebase JobDispatcher's JobTrigger: when, in seconds from scheduling, a job starts (the stand-in starts
// it at the window's start).
package com.firebase.jobdispatcher;

public final class JobTrigger {
    final int windowStart;

    JobTrigger(int windowStart) {
        this.windowStart = windowStart;
    }
}
