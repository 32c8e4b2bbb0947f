/*
 * Static helpers behind the actions offered for a place or stop. showPlacePointChoice builds a
 * dialog with route maps, plan from and plan to buttons, whose listener classes call back into
 * showRouteChoice and startDirections. showRouteChoice lists a stop's routes and reports the
 * chosen one to a ResultCallback as an Intent built by routeToIntent. Other helpers open the place
 * info screen, test for a bus stop and store the legacy stop board preference.
 */
package com.lanraren.buschecker.adverts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.stopboard.JourneyPlanner;
import com.lanraren.buschecker.ui.activity.DirectionsRequestActivity;
import com.lanraren.buschecker.ui.activity.PlacePointInfoActivity;
import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.device.AppUtils;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

import java.util.ArrayList;

public class PlacePointActions {

    /**
     * True only for a real-time enabled, non-home TransitStop with at least one route hint; a null
     * cast result gives false.
     */
    protected static boolean hasRouteHints(PlacePoint placePoint) {

        TransitStop stop = AppUtils.cast(placePoint, TransitStop.class);

        return stop != null
                && !stop.isHome()
                && stop.isRtiEnabled()
                && stop.routeHints != null
                && stop.routeHints.size() > 0;
    }

    private static JourneyPlanner getPlanner() {
        return MyApplication.instance.getDataSource().getJourneyPlanner();
    }


    /**
     * Does nothing for a null activity or place; the title view is hidden when the nickname or
     * name is empty.
     */
    public static void showPlacePointChoice(Activity activity, PlacePoint placePoint, final ResultCallback callback) {

        if (activity == null || placePoint == null) return;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(LayoutResources.plan_from_to_here_choice, null);
        // The dialog is created before the listeners so each one can dismiss it before acting.
        AlertDialog alertDialog1 = new AlertDialog.Builder(activity).setView(dialogLayout).create();

        String title = placePoint.getNicknameOrName();

        TextView titleView = dialogLayout.findViewById(ViewIds.placepoint_title);

        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility( View.GONE );
        }

        Button infoMapsButton = dialogLayout.findViewById(ViewIds.placepoint_info_button_route_maps);
        Button planFromButton = dialogLayout.findViewById(ViewIds.placepoint_info_button_plan_from_here);
        Button planToButton = dialogLayout.findViewById(ViewIds.placepoint_info_button_plan_to_here);

        // Route maps is offered only when hasRouteHints passes, which guarantees a TransitStop for
        // RouteMapsClickListener's cast.
        if( hasRouteHints( placePoint )) {
            infoMapsButton.setVisibility(View.VISIBLE);
            infoMapsButton.setOnClickListener(new RouteMapsClickListener(alertDialog1, activity, placePoint, callback));
        }else{
            infoMapsButton.setVisibility(View.GONE);
        }

        planFromButton.setOnClickListener(new PlanFromClickListener(alertDialog1,activity, placePoint));
        planToButton.setOnClickListener(new PlanToClickListener(alertDialog1, activity, placePoint));

        alertDialog1.show();
    }

    static void startDirections(Activity activity, PlacePoint planFrom, PlacePoint planTo) {

        // prepareRequest runs before either end is set; a null argument leaves that end as
        // prepareRequest left it. updateActiveDirection runs only after both ends are assigned.
        getPlanner().prepareRequest();


        if (planTo != null) {
            getPlanner().getRequest().destination = planTo;
        }

        if (planFrom != null) {
            getPlanner().getRequest().origin = planFrom;
        }

        getPlanner().updateActiveDirection();

        Intent intent = new Intent(activity, DirectionsRequestActivity.class);

        activity.startActivity(intent);
    }


    public interface ResultCallback{
        void onResult(Intent intent);
    }

    /**
     * Silently does nothing without a context, stop or route hints. The stop and its primaryCode
     * go into TransitMapActivity's static fields before the dialog opens.
     */
    public static void showRouteChoice(Context context, TransitStop stop, final ResultCallback callback) {

        if(context != null && stop != null && stop.routeHints != null) {


                TransitMapActivity.pendingRouteStop = stop;

                TransitMapActivity.lastStopId = stop.primaryCode;


                ArrayList<TransitRouteInfo> list = new ArrayList<>(stop.routeHints.size());

                for (TransitStopRouteHint routeHint : stop.routeHints) {

                    // Hints without routeInfo are dropped, so with 4 hints of which 1 lacks info
                    // the list holds 3. Dialog positions index this list, not stop.routeHints.
                    if(routeHint.routeInfo != null) {
                        list.add(routeHint.routeInfo);
                    }
                }

                // ArrayAdapter fills text1 from each TransitRouteInfo's toString().
                ArrayAdapter<TransitRouteInfo> arrayAdapter = new ArrayAdapter<>(context, LayoutResources.route_selection_dialog_list_item, android.R.id.text1, list);


                AlertDialog dialog = new AlertDialog.Builder(context)

                        .setAdapter(arrayAdapter, new RouteSelectedListener(arrayAdapter, callback))

                        .setTitle(context.getResources().getString(StringResources.choose_route))
                        .create();


                dialog.show();
            }
    }

    public static boolean isBusStop(PlacePoint placePoint) {

        TransitStop stop = AppUtils.cast(placePoint, TransitStop.class);

        // Requires a real-time enabled TransitStop whose stop mode is Bus; any other PlacePoint
        // gives false.
        return stop != null && stop.isRtiEnabled() && VehicleTypes.Bus == stop.getStopMode();
    }

    public static void setLegacyBusStopBoard(boolean enable) {

        MyApplication app = MyApplication.instance;
        SharedPreferences preferences = app.getPreferences();

        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean("show_legacy_bus_stopboard", enable);

        // apply() writes the preference asynchronously.
        prefEditor.apply();
    }

    /**
     * A null place does nothing; the info screen is started for result with request code 5001.
     */
    public static void openPlacePointInfo(Activity activity, PlacePoint placePoint) {

        if (placePoint == null) {
            return;
        }

        Intent intent = new Intent(activity, PlacePointInfoActivity.class);

        intent.putExtra("placepoint", placePoint);
        activity.startActivityForResult(intent, 5001);

        // The stop_board_open event is logged only for TransitStop places.
        if (placePoint instanceof TransitStop) {
            FirebaseAnalytics.getInstance(activity)
                    .logEvent("stop_board_open", null);
        }
    }

    /**
     * Carries the route's lineName as "RouteName" and routeID as "RouteID" extras.
     */
    public static Intent routeToIntent(TransitRouteInfo routeInfo) {
        Intent result = new Intent();
        result.putExtra("RouteName", routeInfo.lineName);
        result.putExtra("RouteID", routeInfo.routeID);
        return result;
    }
}
