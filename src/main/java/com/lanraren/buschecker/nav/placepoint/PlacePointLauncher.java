/*
 * Thin layer over PlacePointActions: the two-argument open goes straight to the info screen, while
 * passing a Callback shows the choice dialog instead, and its route result comes back through that
 * callback.
 */
package com.lanraren.buschecker.nav.placepoint;

import android.app.Activity;

import com.lanraren.buschecker.adverts.PlacePointActions;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;

/**
 * Opens a place point: its info screen, or (with a callback) the plan from/to here and route maps choice.
 */
public class PlacePointLauncher {

    /**
     * The result of the choice (a route intent with "RouteName" and "RouteID"); the same callback
     * PlacePointActions hands to the route maps dialog.
     */
    public interface Callback extends PlacePointActions.ResultCallback {
    }

    public static void open(Activity activity, PlacePoint placePoint) {
        PlacePointActions.openPlacePointInfo(activity, placePoint);
    }

    /**
     * Callback extends PlacePointActions.ResultCallback, so it is handed on unchanged.
     */
    public static void open(Activity activity, PlacePoint placePoint, Callback callback) {
        PlacePointActions.showPlacePointChoice(activity, placePoint, callback);
    }
}
