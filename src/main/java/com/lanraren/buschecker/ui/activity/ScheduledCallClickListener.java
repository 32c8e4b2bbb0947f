/*
 * Child-click handler for the route's expandable list that opens the place info for the stop of a
 * tapped scheduled call.
 */
package com.lanraren.buschecker.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;

class ScheduledCallClickListener implements ExpandableListView.OnChildClickListener {

    final TransitMapActivity.RouteDisplay routeDisplay;

    ScheduledCallClickListener(TransitMapActivity.RouteDisplay routedisplay) {
        super();
        routeDisplay = routedisplay;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        Object child = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        // Children of any other type are ignored.
        if (child instanceof TransitStopScheduledCall) {
            TransitStop stop = ((TransitStopScheduledCall) child).stop;
            routeDisplay.activity.openPlacePoint(stop);
        }
        // Returning false reports the click as unhandled, so the list's default click handling
        // still runs.
        return false;
    }
}
