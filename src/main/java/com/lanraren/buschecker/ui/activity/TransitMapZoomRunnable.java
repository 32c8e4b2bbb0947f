package com.lanraren.buschecker.ui.activity;

class TransitMapZoomRunnable implements Runnable {
    final TransitMapActivity activity;

    TransitMapZoomRunnable(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // userCentred is set only when zoomTo reports that it zoomed.
        boolean zoomed = activity.zoomTo(16.5f);
        if (zoomed) {
            activity.userCentred = true;
        }
    }
}
