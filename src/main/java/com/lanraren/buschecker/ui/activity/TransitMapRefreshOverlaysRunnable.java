/*
 * Runnable that redraws the transit map activity's overlays through refreshMapOverlays each time
 * it runs.
 */
package com.lanraren.buschecker.ui.activity;

class TransitMapRefreshOverlaysRunnable implements Runnable {

    final TransitMapActivity activity;

    TransitMapRefreshOverlaysRunnable(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshMapOverlays();
    }
}
