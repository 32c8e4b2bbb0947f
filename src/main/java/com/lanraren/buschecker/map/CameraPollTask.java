/*
 * Timer task that, on each tick of the tracker's Timer, asks it to dispatch a settled change.
 */
package com.lanraren.buschecker.map;

import java.util.TimerTask;

class CameraPollTask extends TimerTask {

    final CameraTracker tracker;

    CameraPollTask(CameraTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        this.tracker.dispatchIfSettled();
    }
}
