/*
 * Forwards both drop-down choices to the activity's route source. getRouteSource is called afresh
 * on each tap, so each choice reaches whichever source is current at that moment.
 */
package com.lanraren.buschecker.ui.activity;

import com.lanraren.buschecker.ui.actionprovider.TrackJourneyActionProvider;

/**
 * The track-journey drop-down: start or pause tracking the shown journey (asking for the location
 * permission when needed), or open the spoken-alert settings.
 */
class TransitMapTrackJourneyListener implements TrackJourneyActionProvider.Listener {
    final TransitMapActivity activity;

    TransitMapTrackJourneyListener(TransitMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartPauseTracking() {
        activity.getRouteSource().toggleTracking(true);
    }

    @Override
    public void onTrackingOptions() {
        activity.getRouteSource().openAccessibilitySettings();
    }
}
