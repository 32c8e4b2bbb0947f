/*
 * Shows details of the place point supplied by the hosting activity, which must implement
 * PlacePointInfoListener. It displays a subtitle line and a child map centred on the point through
 * PlacePointMapReadyCallback. An options menu item shows whether a transit stop is a favourite and
 * is hidden for other kinds of point. The point is fetched from the listener each time it is
 * needed, so onCreateView and onPrepareOptionsMenu both require the activity to be attached.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.AppUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.ViewIds;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.map.PlacePointMarkerFactory;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.lanraren.ui.SimpleFragment;
import com.google.android.gms.maps.SupportMapFragment;

public class PlacePointInfoFragment extends SimpleFragment {

    private PlacePointInfoListener listener;
    private SupportMapFragment mapFragment;
    private TextView subtitleView;

    public static PlacePointInfoFragment newInstance() {
        return new PlacePointInfoFragment();
    }

    /**
     * Used by PlacePointMapReadyCallback to add the marker once the map is ready.
     */
    final PlacePointMarkerFactory getMapController() {
        return MyApplication.AppConfig.getMapManagement().getMarkerFactory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.placepoint_info_fragment_layout, container, false);
        // Without this call the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);

        subtitleView = (TextView) view.findViewById(ViewIds.placepoint_info_textview_stopsubtitle);
        // The map is a child fragment declared in the layout; when it is absent, showPlacePoint
        // skips the map.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(ViewIds.placepoint_info_map);

        PlacePoint pp = getPlacePoint();
        showPlacePoint(view, pp);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.place_point_info_fragment_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(ViewIds.mnuPlacePointInfoFavorite);
        // Hidden first, then shown only when AppUtils.cast yields a non-null TransitStop, so other
        // point types and a null point keep it hidden.
        item.setVisible(false);

        TransitStop stop = AppUtils.cast(getPlacePoint(), TransitStop.class);
        if (stop != null) {
            item.setVisible(true);

            // The icon is filled when the stop's primary code is among the favourites and outlined
            // otherwise.
            if (PlaceFavorites.isFavourite(getActivity(), stop.primaryCode)) {
                item.setIcon(IdResources.ic_star_white_36dp);
            } else {
                item.setIcon(IdResources.ic_star_outline_white_36dp);
            }
        }
    }

    protected PlacePoint getPlacePoint() {
        // Valid only while attached, because onDetach sets listener to null.
        return listener.getPlacePoint();
    }

    protected void showPlacePoint(View v, PlacePoint pp) {
        // A null point or an empty subtitle hides the subtitle view.
        String subtitleText = pp == null? null : pp.getSubtitle();
        if (TextUtils.isEmpty(subtitleText)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitleText);
        }
        if (null != mapFragment && pp != null) {
            mapFragment.getMapAsync(new PlacePointMapReadyCallback(this, pp));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (PlacePointInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PlacePointInfoFragmentListener");
        }
    }
}
