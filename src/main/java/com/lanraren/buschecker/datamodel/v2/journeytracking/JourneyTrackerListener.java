/*
 * Callback interface with one method per tracking event. Only onAlertMessage carries data, so the
 * others signal that something changed without giving its new value.
 */
package com.lanraren.buschecker.datamodel.v2.journeytracking;

/** Receives the events of a JourneyTracker. */
public interface JourneyTrackerListener {
    void onAlertMessage(String message);

    void onBeginTracking();

    void onCurrentInstructionUpdated();

    void onCurrentLegIndexChanged();

    void onDistanceToCurrentInstructionUpdated();

    void onDistanceToJourneyEndUpdated();

    void onPauseTracking();

    void onProcessedNewLocation();

    void onResumeTracking();

    void onTrackerStatusUpdated();
}
