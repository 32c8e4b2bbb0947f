/*
 * Reverse-geocodes a place point. When a name comes back, it stores that name on the point and
 * records the directions request as a journey plan.
 */
package com.lanraren.buschecker.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.helpers.ReverseGeocodeTask;
import com.lanraren.buschecker.userdata.JourneyPlanRegistry;

class PlaceNameLookupTask extends ReverseGeocodeTask {

    final DirectionsRequestActivity activity;
    final PlacePoint point;
    final DirectionsRequest request;

    PlaceNameLookupTask(DirectionsRequestActivity activity, Context ctx, PlacePoint point, DirectionsRequest request) {
        super(ctx);
        this.activity = activity;
        this.point = point;
        this.request = request;
    }

    @Override
    protected void onPostExecute(String s) {
        // A cancelled lookup changes nothing, not even the activity's currentTask reference.
        if (!isCancelled()) {
            activity.currentTask = null;
            // A null or empty name keeps the point's existing name and records nothing.
            if (!TextUtils.isEmpty(s)) {
                point.name = s;
                JourneyPlanRegistry.recordJourneyPlan(request);
            }
        }
    }
}
