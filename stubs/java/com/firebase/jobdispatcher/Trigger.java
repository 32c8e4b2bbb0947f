// Stand-in for Firebase JobDispatcher's Trigger: makes job triggers.
package com.firebase.jobdispatcher;

public final class Trigger {
    public static final JobTrigger NOW = new JobTrigger(0);

    private Trigger() {
    }

    /** The stand-in starts the job at windowStart; windowEnd is not needed for that. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger(windowStart);
    }
}
