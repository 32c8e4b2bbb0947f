/*
 * Reverse-geocodes a location for one direction of a directions request and, when a non-empty name
 * comes back, stores it as that direction's place point and refreshes the screen.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.helpers.ReverseGeocodeTask;

class PlaceLookupTask extends ReverseGeocodeTask {

    final DirectionsRequestActivity activity;
    final DirectionsRequest.ActiveDirection direction;

    PlaceLookupTask(DirectionsRequestActivity directionsrequestactivity, Context context, DirectionsRequest.ActiveDirection activedirection) {
        super(context);
        activity = directionsrequestactivity;
        direction = activedirection;
    }

    @Override
    protected void onPostExecute(String s) {
        // A cancelled task changes nothing, not even the activity's current task.
        if (!isCancelled()) {
            activity.currentTask = null;
            // An empty or null name clears the current task but leaves the point unchanged.
            if (!TextUtils.isEmpty(s)) {
                PlacePoint p = new PlacePoint(s, location, true);
                activity.setPoint(direction, p);
                activity.refreshUi();
            }
        }
    }
}
