package com.lanraren.buschecker.ui.activity;

import android.view.View;
import android.widget.ExpandableListAdapter;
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
    public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
        ExpandableListAdapter expandablelistadapter = expandablelistview.getExpandableListAdapter();
        Object obj = expandablelistadapter.getChild(i, j);
        // Only scheduled-call children open a stop lookup; other child types are ignored.
        // Returning false leaves the click unconsumed.
        if (obj instanceof TransitStopScheduledCall) {
            TransitStop stop = ((TransitStopScheduledCall) obj).stop;
            routeDisplay.activity.openPlacePoint(stop);
        }
        return false;
    }
}
