/*
 * Passes the journey tracker's position estimate to the explorer fragment of the route display's
 * activity, adding the leg given at construction to the stop calls before and after the vehicle
 * and the share of the current leg covered so far.
 */
package com.lanraren.buschecker.ui.activity;

import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;
import com.lanraren.buschecker.datamodel.v2.journeytracking.JourneyTracker;

class JourneyPositionCallback implements JourneyTracker.TransitStopPositionalInformationResponse {

    final JourneyLeg leg;
    final TransitMapActivity.RouteDisplay routeDisplay;

    JourneyPositionCallback(TransitMapActivity.RouteDisplay routedisplay, JourneyLeg journeyleg) {
        super();
        routeDisplay = routedisplay;
        leg = journeyleg;
    }

    @Override
    public void output(TransitStopScheduledCall previousTransitStopCall, TransitStopScheduledCall nextTransitStopCall, Double percentageAlongCurrentLeg) {
        routeDisplay.activity.explorerFragment.showJourneyPosition(leg, previousTransitStopCall, nextTransitStopCall, percentageAlongCurrentLeg);
    }
}
