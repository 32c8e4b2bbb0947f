/*
 * Callbacks from SliderFragment to its hosting activity, which must implement this type. The
 * position, destination and whole-route events carry whether the user caused them.
 */
package com.lanraren.buschecker.ui.fragment;

import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;
import com.google.android.gms.maps.model.LatLng;

public interface TransitJourneySliderListener {
    void onPositionChanged(boolean fromUser, JourneyLeg currentLeg, float percentage, LatLng latLng, TransitStopScheduledCall nearestStop);

    void onShowDestination(boolean fromUser);

    void onShowWholeRoute(boolean fromUser);

    void onToggle3d();
}
