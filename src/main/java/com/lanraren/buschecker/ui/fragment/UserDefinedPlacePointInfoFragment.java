/*
 * Shows one user-defined place point: a small map centred on it with a single marker, a subtitle
 * line, a favourite star in the menu, and an action button. The point is never held here; each
 * refresh asks the host activity, which must implement PlacePointInfoListener, as onAttach
 * enforces. The map arrives asynchronously, so both onResume and onMapReady redraw the marker, and
 * whichever runs while the map is set draws it. The subtitle is refreshed on resume only.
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

import app.res.IdResources;
import app.lib.res.IntegerResources;
import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.ViewIds;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.map.PlacePointMarkerFactory;
import com.lanraren.buschecker.ui.activity.UserDefinedLocationSelectionActivity;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.lanraren.ui.SimpleFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.software.shell.fab.ActionButton;

public class UserDefinedPlacePointInfoFragment extends SimpleFragment implements OnMapReadyCallback {
  /**
   * Null until onMapReady runs; updateMarker treats null as "map not ready yet".
   */
  private GoogleMap map;
  private SupportMapFragment mapFragment;
  private TextView subtitleView;
  /**
   * The one marker on the map, kept so that the next update can remove it.
   */
  private Marker marker;
  /**
   * Set in onAttach and cleared in onDetach. getPlacePoint dereferences it, so it may only be
   * called while the fragment is attached.
   */
  private PlacePointInfoListener listener;

  /**
   * Takes no arguments, because all data comes from the host activity.
   */
  public static UserDefinedPlacePointInfoFragment newInstance() {
    return new UserDefinedPlacePointInfoFragment();
  }

  private PlacePointMarkerFactory getMarkerManager() {
    return MyApplication.AppConfig.getMapManagement().getMarkerFactory();
  }
  
  private PlacePoint getPlacePoint() {
    // The place point always comes from the host activity and may be null; every caller checks for
    // null.
    return listener.getPlacePoint();
  }
  
  /**
   * Opens location selection for the current point, passing its primary code and display name.
   * Does nothing when the host has no point.
   */
  final void openLocationSelection() {
    PlacePoint placePoint = getPlacePoint();
    if (null != placePoint) {
      UserDefinedLocationSelectionActivity.launch(getActivity(), placePoint.primaryCode, placePoint.getNicknameOrName());
    }
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the reference so the fragment no longer holds the detached activity.
    listener = null;
  }

  @Override
  public void onResume() {
    super.onResume();

    PlacePoint placePoint = getPlacePoint();
    
    // Refreshed on every resume because the host may have changed the place point while the
    // fragment was paused.
    updateMarker(placePoint);
    
    updateSubtitle(placePoint);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    
    // The menu inflated in onCreateOptionsMenu must contain this item, or findItem returns null
    // and the next line throws.
    MenuItem item = menu.findItem(ViewIds.mnuPlacePointInfoFavorite);
    
    // The favourite item is hidden for a missing place point or a home point; otherwise the star
    // icon shows whether it is already a favourite.
    item.setVisible(false);
    PlacePoint placePoint = getPlacePoint();
    if ((null != placePoint) && !placePoint.isHome()) {
      item.setVisible(true);
      // Favourite status is looked up by primary code each time the menu is prepared, so it
      // reflects changes made elsewhere.
      boolean isFave = PlaceFavorites.isFavourite(getActivity(), placePoint.primaryCode);
      item.setIcon(isFave ? IdResources.ic_star_white_36dp : IdResources.ic_star_outline_white_36dp);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (PlacePointInfoListener)activity;
    } catch (ClassCastException e) {
      // The cast failure is rethrown with the activity's name in the message.
      throw new ClassCastException(activity.toString() + " must implement PlacePointInfoFragmentListener");
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is not attached to the container, because the fragment manager adds the returned
    // view itself.
    View viewRoot = inflater.inflate(LayoutResources.user_defined_placepoint_info_fragment, container, false);

    // Without this call the options-menu callbacks are never made for this fragment.
    setHasOptionsMenu(true);
    
    subtitleView = (TextView)viewRoot.findViewById(ViewIds.placepoint_info_textview_stopsubtitle);

    // The map is a nested fragment found in the child fragment manager; the map itself arrives
    // later through onMapReady.
    mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(ViewIds.placepoint_info_map);
    // The layout must contain the nested map fragment, or findFragmentById returns null and this
    // call throws.
    mapFragment.getMapAsync(this);

    ActionButton actionButton = (ActionButton)viewRoot.findViewById(ViewIds.actionButton);
    actionButton.setOnClickListener(new PlacePointInfoButtonListener(this));

    return viewRoot;
  }

  private void updateSubtitle(PlacePoint placePoint) {
    // A null point, a null subtitle and an empty subtitle all hide the line with GONE, which also
    // frees its space.
    String stopSubtitle = null != placePoint ? placePoint.getSubtitle() : null;
    if (TextUtils.isEmpty(stopSubtitle)) {
      subtitleView.setVisibility(View.GONE);
    } else {
      subtitleView.setVisibility(View.VISIBLE);
      subtitleView.setText(stopSubtitle);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(MenuIds.place_point_info_fragment_menu, menu);
  }
  
  @Override
  public void onMapReady(GoogleMap gMap) {
    map = gMap;

    // A plain map: traffic, buildings, indoor maps and the level picker are off, and all gestures
    // are on.
    map.setTrafficEnabled(false);
    map.setBuildingsEnabled(false);
    map.setIndoorEnabled(false);
    map.getUiSettings().setIndoorLevelPickerEnabled(false);
    map.getUiSettings().setAllGesturesEnabled(true);
    map.setMyLocationEnabled(false);

    // The map may become ready after onResume has run, so the marker is drawn again here.
    updateMarker(getPlacePoint());
  }

  private void updateMarker(PlacePoint placePoint) {
    // Until the map is ready this does nothing; onMapReady draws the marker later.
    if (null != map) {
      
      // Removes the old marker first so that repeated updates never leave duplicate markers
      // behind.
      if (null != marker) {
        marker.remove();
        marker = null;
      }
      
      if (null != placePoint) {
        // The camera centres on the point at the default zoom from resources before the marker is
        // added.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(placePoint.getLatLng(), getActivity().getResources().getInteger(IntegerResources.map_default_zoom)));
        
        // The factory is given this map and returns the marker it placed there, so the marker can
        // be removed later.
        marker = getMarkerManager().createMarkerForPoint(placePoint, map);
      }
    }
  }

}
