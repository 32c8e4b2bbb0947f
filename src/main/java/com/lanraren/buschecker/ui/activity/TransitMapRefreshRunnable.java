/*
 * Posted work whose only action is to lock the map activity's drawer.
 */
package com.lanraren.buschecker.ui.activity;

class TransitMapRefreshRunnable implements Runnable {

    final TransitMapActivity activity;

    TransitMapRefreshRunnable(TransitMapActivity transitmapactivity) {
        super();
        activity = transitmapactivity;
    }

    @Override
    public void run() {
        activity.lockDrawer();
    }
}
