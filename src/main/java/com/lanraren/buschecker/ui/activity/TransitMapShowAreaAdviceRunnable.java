/*
 * Runnable that calls showAreaAdvice on the transit map activity each time it runs.
 */
package com.lanraren.buschecker.ui.activity;

class TransitMapShowAreaAdviceRunnable implements Runnable {
    final TransitMapActivity activity;

    TransitMapShowAreaAdviceRunnable(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showAreaAdvice();
    }
}
