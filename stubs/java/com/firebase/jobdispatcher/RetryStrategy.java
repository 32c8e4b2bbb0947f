// Stand-in for Firebase JobDispatcher's RetryStrategy: the stand-in runs a job once, so a strategy names no more than that.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
