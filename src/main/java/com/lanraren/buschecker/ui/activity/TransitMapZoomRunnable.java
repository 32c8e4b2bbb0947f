package com.lanraren.buschecker.ui.activity;

class TransitMapZoomRunnable implements Runnable {
    final TransitMapActivity activity;

    TransitMapZoomRunnable(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // userCentred is set only when the map was already centred on the fix; otherwise the
        // camera is moved to it.
        boolean zoomed = activity.centreOnUser(16.5f);
        if (zoomed) {
            activity.userCentred = true;
        }
    }
}
