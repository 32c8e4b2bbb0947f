/*
 * Runnable that calls showSpinner on the transit map activity each time it runs.
 */
package com.lanraren.buschecker.ui.activity;

class TransitMapShowSpinnerRunnable implements Runnable {
    final TransitMapActivity activity;

    TransitMapShowSpinnerRunnable(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showSpinner();
    }
}
