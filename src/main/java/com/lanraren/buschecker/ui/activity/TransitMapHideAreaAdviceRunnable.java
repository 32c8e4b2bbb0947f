/*
 * Runnable that calls hideAreaAdvice on the transit map activity each time it runs.
 */
package com.lanraren.buschecker.ui.activity;

class TransitMapHideAreaAdviceRunnable implements Runnable {
    final TransitMapActivity activity;

    TransitMapHideAreaAdviceRunnable(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideAreaAdvice();
    }
}
