/*
 * Lets the user pick a place by dragging a map under an overlay icon, names the map centre by
 * reverse geocoding, and returns it as a saved favourite. onCreate reads the place code and name,
 * and onMapReady then opens the map on an existing favourite or on the current fix, or else waits
 * for layout. Each drag start cancels any running geocode and disables Done. Each settle starts a
 * new geocode, and a non-empty result replaces the selected place and enables Done again. Search
 * autocompletion arrives through onNewIntent and sets the place directly, and Done stores the
 * place as a favourite and returns it in the result intent.
 */
package com.lanraren.buschecker.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.adverts.LastPlaceLoader;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.helpers.ReverseGeocodeTask;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.buschecker.map.CompassLocationDot;
import com.lanraren.buschecker.map.PlacePointMarkerFactory;
import com.lanraren.buschecker.ui.fragment.DraggableMapFragment;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.lanraren.buschecker.userdata.PlaceFavorites;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.device.AppUtils;
import app.device.Flags;
import app.lib.res.IntegerResources;
import app.res.LayoutResources;
import shared.kit.res.MenuIds;
import app.res.StringResources;
import app.res.ViewIds;

import java.util.Date;

public class UserDefinedLocationSelectionActivity extends AppCompatActivity implements DraggableMapFragment.DragListener, OnMapReadyCallback {
	private static final String logTag = UserDefinedLocationSelectionActivity.class.getSimpleName();

	/**
	 * Null until onMapReady runs, so every camera and geocode path that reads it depends on the
	 * map having been delivered.
	 */
	GoogleMap googleMap;

	private CompassLocationDot locationTracker;
	/**
	 * The single geocode in flight, or null when none is running; it is cleared on cancel and when
	 * a result arrives.
	 */
	private AsyncTask<?, ?, ?> geocodeTask;
	private TextView geocodeResultView;


	private DraggableMapFragment mapFragment;
	/**
	 * Guards selectedPlace, which is written both from geocode results and from search selection.
	 */
	private final Object lock = new Object();
	/**
	 * The place that Done will save; it is replaced on every geocode start, geocode result and
	 * search pick.
	 */
	private PlacePoint selectedPlace;
	private ImageView hoverImageView;
	private ImageButton locateMeButton;

	/**
	 * Defaults to empty, and when it is empty the name view is hidden and saved places use the
	 * add_fave text as their name.
	 */
	private String placeName = "";
	private String primaryCode;
	private TextView nameView;//Shows the place name, if one was given
	private MenuItem searchMenuItem;
	private SearchView searchView;
	private int minSearchChars;

	/**
	 * cancel(true) may interrupt the worker, and a cancelled AsyncTask gets onCancelled rather
	 * than onPostExecute, so a stale result cannot overwrite a newer position.
	 */
	private void cancelGeocode() {
		if (geocodeTask != null) {
			geocodeTask.cancel(true);
			geocodeTask = null;
		}
	}

	/**
	 * Passing false to setQuery clears the text without submitting an empty search.
	 */
	final void collapseSearch() {
		searchMenuItem.collapseActionView();

		searchView.setQuery("", false);

	}


	private PlacePointMarkerFactory getMarkerFactory() {
		return MyApplication.AppConfig.getMapManagement().getMarkerFactory();
	}

	private String getPlainTitle() {
		return getString(StringResources.title_activity_home_selection_plain);
	}

	private PlacePoint getSelectedPlace() {
		synchronized (lock) {
			return selectedPlace;
		}
	}

	/**
	 * Adds the place to the favourites first, then returns it under the "placepoint" extra with
	 * RESULT_OK.
	 */
	private void saveAndFinish() {
		PlacePoint place = getSelectedPlace();

		PlaceFavorites.addUserFavourite(this, place, true);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("placepoint", place);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private void addMapListener() {
		mapFragment.setDragListener(this);
	}

	private void removeMapListener() {
		mapFragment.setDragListener(null);
	}

	/**
	 * If the map fragment has no view yet, no listener is registered and the map stays
	 * unpositioned.
	 */
	@SuppressLint("NewApi")
	private void waitForLayout() {
		View view = getSupportFragmentManager().findFragmentById(ViewIds.map).getView();

		if (view != null) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new MapLayoutListener(this, view));

		}
	}

	/**
	 * Dims the overlay icon to 0.6 and disables Done, but leaves selectedPlace unchanged.
	 */
	private void showNoLocation() {

		hoverImageView.setAlpha(0.6f);
		setDoneEnabled(false);
		geocodeResultView.setText("");

	}

	private void showLocation() {
		hoverImageView.setAlpha(1.0f);
		setDoneEnabled(true);
	}

	/**
	 * Read by onPrepareOptionsMenu, so any change must go through setDoneEnabled, which
	 * invalidates the menu.
	 */
	private boolean doneEnabled;

	/**
	 * Counts only trimmed characters, so with a minimum of 3 the query " ab " has length 2 and is
	 * too short.
	 */
	final boolean isLongEnough(String query) {
		return query.trim().length() >= minSearchChars;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.user_defined_location_selection_activity);
		minSearchChars = MyApplication.AppConfig.getMinSearchChars();

		// On first launch there is no saved state, so the extras from createIntent are read
		// instead, using the same two keys that onSaveInstanceState writes.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		if (savedInstanceState != null) {
			primaryCode = savedInstanceState.getString("primaryCode", "");
			placeName = savedInstanceState.getString("name", "");
		}

		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setDisplayShowTitleEnabled(true);
			actionbar.setDisplayUseLogoEnabled(false);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setTitle(getPlainTitle());

		} else {
			setTitle(getPlainTitle());
		}

		hoverImageView = (ImageView) findViewById(ViewIds.hoverImageView);
		Bitmap icon;
		// The equals call is made on the literal, so a null primaryCode (no bundle at all) simply
		// picks the pin icon.
		if ("HOME_PRIMARY_CODE".equals(primaryCode)) {
			icon = getMarkerFactory().getHomeIcon();
		} else {
			icon = getMarkerFactory().getPinIcon();
		}
		hoverImageView.setImageBitmap(icon);
		locateMeButton = (ImageButton) findViewById(ViewIds.btnMapLocateMe);
		locateMeButton.setOnClickListener(new LocationClickListener(this));
		geocodeResultView = (TextView) findViewById(ViewIds.geocodeResultTextView);
		nameView = (TextView) findViewById(ViewIds.nameTextView);
		locationTracker = new CompassLocationDot(false);
		mapFragment = (DraggableMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);

		// All map setup continues in onMapReady.
		mapFragment.getMapAsync(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater i = this.getMenuInflater();
		i.inflate(MenuIds.home_selection_menu, menu);
		setupSearch(menu);
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();

		// Only autocompletion selections are handled; the place arrives as JSON in
		// SearchManager.EXTRA_DATA_KEY.
		if (getString(StringResources.intent_action_autocompletion_selected)
				.equals(action)) {
			String jsonPlacePointObject = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);

			if (!TextUtils.isEmpty(jsonPlacePointObject)) {
				try {

					// The search view is collapsed before parsing, so it closes even when the JSON
					// later fails to parse.
					collapseSearch();

					PlacePoint placePoint = PlacePoint.getPolymorphicGson().fromJson(jsonPlacePointObject, PlacePoint.class);

					if (placePoint != null) {

						LatLng latLng = new LatLng(placePoint.lat,
								placePoint.lng);

						moveCameraTo(latLng);

						// The place is selected and Done is enabled at once, with no geocode,
						// because the suggestion already carries its name.
						saveSearchResult(placePoint.name, latLng);
						geocodeResultView.setText(placePoint.name);
						showLocation();
					}
				} catch (Exception e) {
					if (Flags.enabled) {
						Log.e(logTag, "Error passing PlacePoint as JSON from ContentProvider to Map Activity");
					}
				}
			}

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.mnuDone) {
			saveAndFinish();
		} else if (item.getItemId() == ViewIds.mnuCancel || item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}



	@Override
	protected void onPause() {
		super.onPause();

		// Detaching the drag listener while paused stops drags from starting geocodes in the
		// background; onResume attaches it again.
		removeMapListener();
		locationTracker.stopDisplayingLocationDot();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		boolean shouldShow = super.onPrepareOptionsMenu(menu);

		MenuItem menuItem = menu.findItem(ViewIds.mnuDone);
		if (menuItem != null) {
			menuItem.setEnabled(doneEnabled);
			// dim the icon while the item is disabled
			if (doneEnabled) {
				menuItem.getIcon().setAlpha(255);
			} else {
				menuItem.getIcon().setAlpha(130);
			}
		}
		return shouldShow;

	}

	@Override
	protected void onResume() {
		super.onResume();

		addMapListener();

		locationTracker.startDisplayingLocationDot(googleMap);

		// With no current fix the locate button is hidden.
		PlacePoint location = LocationTracker.getInstance().getCurrentLocationPoint();

		if (location == null) {
			locateMeButton.setVisibility(View.INVISIBLE);
		}

		if (TextUtils.isEmpty(placeName)) {
			nameView.setVisibility(View.GONE);
		} else {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(placeName);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only non-empty values are stored, and onCreate falls back to "" for missing keys.
		if (savedInstanceState != null) {
			if (!TextUtils.isEmpty(primaryCode)) {
				savedInstanceState.putString("primaryCode", primaryCode);
			}
			if (!TextUtils.isEmpty(placeName)) {
				savedInstanceState.putString("name", placeName);
			}
		}
	}

	/**
	 * Called when a drag ends; the old geocode is cancelled so that only the final camera target
	 * gets named.
	 */
	@Override
	public void onMapSettled() {
		cancelGeocode();
		startGeocode(googleMap.getCameraPosition().target);
	}

	private void setSelectedPlace(PlacePoint place) {
		synchronized (lock) {
			selectedPlace = place;
		}
	}

	/**
	 * saveLocation first selects the position under a "saved on" time label, so a place is held
	 * even if the geocode returns nothing, though Done stays disabled until a name arrives.
	 */
	private void startGeocode(LatLng pos) {
		saveLocation(pos);
		geocodeTask = new GeocodeTask(getBaseContext()).execute(pos);
	}

	@Override
	public void onDragMove(MotionEvent e) {
	}

	@Override
	public void onDragStart(MotionEvent e) {
		cancelGeocode();
		showNoLocation();
	}

	/**
	 * invalidateOptionsMenu triggers onPrepareOptionsMenu, which applies the enabled state and
	 * icon alpha.
	 */
	private void setDoneEnabled(boolean enabled) {
		doneEnabled = enabled;
		invalidateOptionsMenu();
	}

	/**
	 * Jumps the camera to the position without animation, at the default zoom from resources;
	 * moveCameraTo animates instead.
	 */
	private void moveCamera(LatLng latLng) {

		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.target(latLng);
		builder.zoom(getResources().getInteger(IntegerResources.map_default_zoom));
		CameraPosition cameraPosition = builder.build();

		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	private void saveLocation(LatLng pos) {
		String name = getString(StringResources.saved_on) + " " + TimeUtils.formatTime(new Date(), this);
		saveSearchResult(name, pos);
	}

	/**
	 * The primary code is always put, even when null, while the name is added only when non-empty.
	 */
	public static Intent createIntent(Context context, String primaryCode, String name) {
		Intent intent = new Intent(context, UserDefinedLocationSelectionActivity.class);
		intent.putExtra("primaryCode", primaryCode);
		if (!TextUtils.isEmpty(name)) {
			intent.putExtra("name", name);
		}
		return intent;
	}

	public static void launchWithCurrent(Activity context) {
		PlacePoint currentLocation = LastPlaceLoader.load(context);

		Intent intent = createIntent(context,
				currentLocation.primaryCode, currentLocation.name);

		// All three launchers use request code 16, so the caller receives every result under one
		// code.
		context.startActivityForResult(intent, 16);
	}

	public static void launchWithCode(Activity context, String name) {
		// A newly generated UUID serves as the primary code.
		Intent intent = createIntent(context,
				AppUtils.generateUuid(), name);
		context.startActivityForResult(intent, 16);
	}

	public static void launch(Activity context, String primaryCode, String name) {
		Intent intent = createIntent(context,
				primaryCode, name);

		context.startActivityForResult(intent, 16);
	}

	private class GeocodeTask extends ReverseGeocodeTask {
		public GeocodeTask(Context context) {
			super(context);
		}

		/**
		 * The isCancelled check and the nulling of geocodeTask keep a finished or cancelled task
		 * from being cancelled again later.
		 */
		@Override
		protected void onPostExecute(String name) {
			if (!isCancelled()) {
				geocodeTask = null;

				// An empty name leaves the "saved on" placeholder selected and Done disabled.
				if (!TextUtils.isEmpty(name)) {

					// Uses the location held by the base ReverseGeocodeTask, which is the position
					// passed to execute.
					saveSearchResult(name, location);
					geocodeResultView.setText(name);

					showLocation();

				}

			}
		}

	}

	@Override
	public void onMapReady(GoogleMap map) {
		this.googleMap = map;
		// The built-in my-location layer is turned off, and CompassLocationDot draws the position
		// instead.
		googleMap.setMyLocationEnabled(false);
		googleMap.setIndoorEnabled(false);
		googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
		googleMap.setTrafficEnabled(false);

		PlacePoint currentPlace = LocationTracker.getInstance().getCurrentLocationPoint();
		if (currentPlace != null) {
			locationTracker.startDisplayingLocationDot(googleMap);
		}

		PlacePoint place = PlaceFavorites.getFavourite(
				UserDefinedLocationSelectionActivity.this, primaryCode);

		LatLng latLng;
		// A favourite with no locality name counts as having no location, so the map falls through
		// to the current fix.
		if (place != null
				&& !TextUtils.isEmpty(place.localityName)) {
			geocodeResultView.setText(place.localityName);
			setSelectedPlace(place);
			showLocation();
			latLng = place.getLatLng();
		} else {
			showNoLocation();

			//Set the pin to the current location
			if (currentPlace != null) {
				latLng = currentPlace.getLatLng();
				// The camera is moved directly here, which may not raise onMapSettled, so this
				// path starts the geocode explicitly.
				startGeocode(latLng);
			} else {
				latLng = null;

				// With neither a favourite nor a fix there is nowhere to move the camera, so
				// positioning is left to the layout listener.
				waitForLayout();
			}
		}

		if (latLng != null) {
			moveCamera(latLng);
		}

	}

	private void setupSearch(Menu menu) {

		searchMenuItem = menu.findItem(ViewIds.mnuSearch);
		// Search suggestions come from the searchable configuration that is registered for this
		// activity's own component.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) searchMenuItem.getActionView();
		SearchableInfo searchableInfo = searchManager
				.getSearchableInfo(new ComponentName(this,
						UserDefinedLocationSelectionActivity.class));
		searchView.setSearchableInfo(searchableInfo);

		searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

		searchView
				.setOnQueryTextListener(new LocationSearchQueryListener(this));

	}

	private void saveSearchResult(String name, LatLng latLng) {
		// The user-given name wins; otherwise the add_fave text becomes both the saved name and
		// the nickname.
		String saveName = !TextUtils.isEmpty(placeName) ? placeName : getString(StringResources.add_fave);
		// The primary code is kept, so saving under an existing code targets that favourite.
		PlacePoint place = new PlacePoint(primaryCode, saveName, latLng, name);
		place.nickname = saveName;

		setSelectedPlace(place);
	}

	private void moveCameraTo(LatLng latLng) {
		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.target(latLng);
		builder.zoom(getResources().getInteger(IntegerResources.map_default_zoom));
		CameraPosition cameraPosition = builder.build();

		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Geocodes the fix and animates the camera there without first disabling Done.
	 */
	void locateMe(View v) {
		LatLng latLng = LocationTracker.getInstance().getCurrentLocationPoint().getLatLng();
		startGeocode(latLng);
		moveCameraTo(latLng);
	}

}
