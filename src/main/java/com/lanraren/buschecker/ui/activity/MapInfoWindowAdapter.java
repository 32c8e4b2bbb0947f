/*
 * Builds info window contents for TransitMapActivity's markers. Markers belonging to the journey
 * renderer or the activity's own marker set return null. Other markers are resolved to a
 * PlacePoint through the active source. The inflated layout shows the place's name, a subtitle, a
 * compass needle turned to its bearing relative to the map, and a resource status line. When the
 * stored status is not valid, the window shows refreshing text and schedules a background fetch
 * for the place's primary code.
 */
package com.lanraren.buschecker.ui.activity;

import android.graphics.drawable.RotateDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.service.ResourceStatusFetcherService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.device.AppUtils;
import app.device.Flags;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    final TransitMapActivity activity;
    final GoogleMap map;

    MapInfoWindowAdapter(TransitMapActivity a, GoogleMap m) {
        activity = a;
        map = m;
    }

    @Override
    public View getInfoContents(Marker marker) {


        if (activity.getJourneyRenderer().isMarker(marker) || activity.getMapMarkers().isOwnMarker(marker)) {
            // don't show infowindow for these types

            return null;
        }

        // Markers that the active source cannot map to a place also return null.
        PlacePoint pp = activity.activeSource.getPlacePoint(marker);

        if (pp != null) {

            // A fresh layout is inflated on each call, with no parent, because the map draws the
            // returned view itself.
            View infowindow = activity.getLayoutInflater().inflate(LayoutResources.map_infowindow_layout, null);

            View compassView = infowindow.findViewById(ViewIds.map_infowindow_compass_layout);
            TextView titleView = ((TextView) infowindow.findViewById(ViewIds.map_infowindow_textview_title));
            titleView.setText(pp.getNicknameOrName());

            TextView subtitleView = ((TextView) infowindow.findViewById(ViewIds.map_infowindow_textview_subtitle));
            TransitStop ts = AppUtils.cast(pp, TransitStop.class);
            // The subtitle is the route names for a TransitStop and the locality otherwise. An
            // empty or null subtitle hides the view.
            String subtitle = ts == null ? pp.localityName : ts.getRouteNamesString();
            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            }
            Integer intBearing = pp.getBearing();

            if (intBearing == null) {
                compassView.setVisibility(View.GONE);
            } else {
                compassView.setVisibility(View.VISIBLE);
                int bearing = (int) intBearing;
                RotateDrawable needle = (RotateDrawable) ((ImageView) infowindow.findViewById(ViewIds.map_infowindow_imageview_compass_needle)).getDrawable();
                // Makes the bearing relative to the camera. For a bearing of 30 and a camera
                // bearing of 90: -60 becomes 300 after adding 360, and the level is 300/360*10000
                // = 8333 once truncated. Levels run 0–10000 across the RotateDrawable's rotation
                // range.
                int relBearing = (int) (bearing - map.getCameraPosition().bearing);
                if (relBearing < 0) relBearing += 360;
                if (relBearing > 360) relBearing -= 360;
                needle.setLevel((int) ((relBearing / 360.0) * 10000));
            }

            TextView statusView = ((TextView) infowindow.findViewById(ViewIds.map_infowindow_resource_status));
            // Places without a resource status hide the line. A valid status is shown as-is;
            // otherwise a refreshing text is shown while a fetch is requested.
            if (!pp.hasResourceStatus) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                if (pp.hasValidResourceStatus()) {
                    statusView.setText(pp.resourceStatus);
                } else {
                    statusView.setText(activity.getString(StringResources.refreshing));


                    if (Flags.enabled) {
                        Log.d(TransitMapActivity.TAG, pp.primaryCode + " resource status invalid - requesting...");
                    }

                    final Job requestInfoJob = ResourceStatusFetcherService.scheduleFetch(pp.primaryCode);
                    final FirebaseJobDispatcher dispatcher = MyApplication.AppConfig.getJobDispatcher();
                    // Any job tagged "fetch-resource" is cancelled before the new one is
                    // scheduled. mustSchedule throws if the dispatcher cannot schedule the job.
                    dispatcher.cancel("fetch-resource");
                    dispatcher.mustSchedule(requestInfoJob);
                }


            }
            return infowindow;
        }

        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null leaves the map's default window frame in place, and the map then calls
        // getInfoContents for what goes inside it.
        return null;
    }
}
