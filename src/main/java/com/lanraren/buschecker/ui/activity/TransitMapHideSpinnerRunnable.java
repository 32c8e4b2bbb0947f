/*
 * Runnable that calls hideSpinner on the transit map activity each time it runs.
 */
package com.lanraren.buschecker.ui.activity;

class TransitMapHideSpinnerRunnable implements Runnable {
    final TransitMapActivity activity;

    TransitMapHideSpinnerRunnable(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideSpinner();
    }
}
