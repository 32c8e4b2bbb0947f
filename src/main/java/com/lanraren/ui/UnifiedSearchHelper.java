/*
 * Offers a place in a two-row dialog, get directions to it or show it on the transit map, and
 * launches the chosen activity. Callers reach one shared instance through getInstance(), passing
 * either a parsed geo URI, which is turned into a search result, or a search result directly.
 * showOptionsDialog pairs a SearchOptionAdapter over the options array with a
 * SearchOptionClickListener, which calls back into startDirections or startTransitMap. Both paths
 * turn the result into a PlacePoint; directions go through the journey planner request held by the
 * app config.
 */
package com.lanraren.ui;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v3.GeoLocation;
import com.lanraren.buschecker.datamodel.v3.PlaceSearchResult;
import com.lanraren.buschecker.helpers.GeoUriParser;
import com.lanraren.buschecker.ui.activity.DirectionsRequestActivity;
import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.google.android.gms.maps.model.LatLng;

public class UnifiedSearchHelper {

    /**
     * Created on the first call to getInstance() and then kept for the life of the process.
     */
    private static UnifiedSearchHelper instance;

    /**
     * SearchOptionClickListener maps index 0 to directions and 1 to the map, so reordering these
     * entries changes which action each row starts.
     */
    final SearchOption[] options = new SearchOption[]{
            new SearchOption(StringResources.unified_search_place_option_directions, IdResources.ic_directions_black_60dp),
            new SearchOption(StringResources.unified_search_place_option_show_on_map, IdResources.pin_240),
    };

    private UnifiedSearchHelper() {

    }

    public static UnifiedSearchHelper getInstance() {
        if (instance == null) {
            instance = new UnifiedSearchHelper();
        }
        return instance;
    }

    public void show(Context context, GeoUriParser.Result parsed) {
        // Places that come from a geo URI are never recorded in search history.
        showOptionsDialog(context, toSearchResult(parsed), false, null);
    }

    public void showOptionsDialog(
            Context context,
            PlaceSearchResult result,
            boolean track,
            String trackingName) {
        SearchOptionAdapter adapter =
                new SearchOptionAdapter(this, context, LayoutResources.item_dialog_unified_search_action, 0, options, context);

        AlertDialog.Builder listChooser = new AlertDialog.Builder(context);
        listChooser.setCancelable(true);
        listChooser.setAdapter(adapter, new SearchOptionClickListener(this, context, result, track, trackingName));

        // Without a name the dialog is shown with no title.
        String title = result.name;
        if (title != null) {
            listChooser.setTitle(title);
        }
        listChooser
                .create()
                .show();
    }

    /**
     * Only the name and coordinates are filled; primaryCode and locality keep their defaults and
     * are passed on that way by toPlacePoint.
     */
    private PlaceSearchResult toSearchResult(GeoUriParser.Result parsed) {
        PlaceSearchResult result = new PlaceSearchResult();
        result.name = parsed.label;
        result.location = new GeoLocation();
        result.location.lat = parsed.latitude;
        result.location.lng = parsed.longitude;
        return result;
    }

    void startTransitMap(Context context, PlaceSearchResult data) {
        PlacePoint place = toPlacePoint(data);
        Intent intent = new Intent(context, TransitMapActivity.class);
        // The action string comes from resources, and the place travels as JSON made by the
        // polymorphic Gson under the intent_extra_data_key extra.
        intent.setAction(context.getResources().getString(StringResources.intent_action_autocompletion_selected));
        intent.putExtra("intent_extra_data_key", PlacePoint.getPolymorphicGson().toJson(place));
        context.startActivity(intent);
    }

    private PlacePoint toPlacePoint(PlaceSearchResult data) {
        // data.location must be set, because its lat and lng are read here.
        PlacePoint place = new PlacePoint(
                data.primaryCode, data.name, new LatLng(data.location.lat, data.location.lng), data.locality);
        return place;
    }

    final void startDirections(Context context, PlaceSearchResult origin, PlaceSearchResult destination) {
        // The data source state is changed before the new fields are set and then committed with
        // updateActiveDirection() before launching the activity, so DirectionsRequestActivity sees both endpoints.
        MyApplication.appConfig.getDataSource().getJourneyPlanner()
                .prepareRequest();

        // Each endpoint is written only when given, so a null origin leaves the origin that
        // prepareRequest left on the request.
        if (destination != null) {
            MyApplication.appConfig.getDataSource().getJourneyPlanner()
                    .getRequest().destination = toPlacePoint(destination);
        }
        if (origin != null) {
            MyApplication.appConfig.getDataSource().getJourneyPlanner()
                    .getRequest().origin = toPlacePoint(origin);
        }

        MyApplication.appConfig.getDataSource().getJourneyPlanner()
                .updateActiveDirection();
        // After the launch the context is cast to TransitMapActivity, so any other context makes
        // this line throw ClassCastException.
        context.startActivity(new Intent(context, DirectionsRequestActivity.class));
        ((TransitMapActivity) context).resetSearch();
    }

    public class SearchOption {
        public final int labelRes;
        public final int iconRes;

        /**
         * The Integer arguments are unboxed into int fields, so a null argument throws
         * NullPointerException.
         */
        public SearchOption(Integer labelRes, Integer iconRes) {

            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }
    }

}
