/*
 * Drives a place search screen. SearchTextWatcher debounces typing through SearchHandler, and
 * onSearchTextChanged then either starts a web fetch or clears the list, depending on the minimum
 * length. A fetch is biased toward the other journey endpoint, falling back to the map location,
 * and its results fill the suggestion adapter and the source attribution row. The hosting activity
 * must implement AutocompleteListener; it is told when the search field is laid out and when a
 * place is tapped. If the journey request already has a usable active point, its name pre-fills
 * the field and is checked at once.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.device.Flags;
import app.res.LayoutResources;
import app.res.ViewIds;

import com.lanraren.android.widgets.ClearableEditTextWithSearch;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.PlacePointList;
import com.lanraren.buschecker.providers.PlacePointSearchWebFetcher;
import com.lanraren.buschecker.providers.PlacePointSearchWebFetcherListener;
import com.lanraren.buschecker.ui.adapter.PlaceSuggestionAdapter;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.lanraren.ui.SimpleFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class PlacePointAutocompleteFragment extends SimpleFragment implements PlacePointSearchWebFetcherListener {
    static final String TAG= "G";
    ClearableEditTextWithSearch searchEditText;
    private View attributionLayout;
    TextView attributionTextView;
    ImageView attributionImageView;
    private ListView matchList;
    private PlaceSuggestionAdapter adapter;
    AutocompleteListener listener;
    private String searchText;
    /**
     * Package-visible because SearchTextWatcher posts and removes the debounce message on it.
     */
    Handler searchHandler;
    private int minSearchChars;
    /**
     * Fetcher for the current search; it is replaced on each fetch and is null when none is
     * registered.
     */
    private PlacePointSearchWebFetcher placeFetcher;

    private static PlacePoint getActivePlacePoint() {
        PlacePoint activePlacePoint = null;
        DirectionsRequest directionsRequest = MyApplication.AppConfig.getDataSource().getJourneyPlanner().getRequest();
        if (directionsRequest != null) {
            activePlacePoint = directionsRequest.getActivePlacePoint();
        }
        return activePlacePoint;
    }

    /**
     * Picks the endpoint opposite the one being edited: origin when destination is active,
     * destination in every other case, and null when there is no request.
     */
    private static PlacePoint getOtherEndpoint() {
        PlacePoint otherEndpoint = null;
        DirectionsRequest directionsRequest = MyApplication.AppConfig.getDataSource().getJourneyPlanner().getRequest();
        if (directionsRequest != null) {
            if (directionsRequest.getActiveDirection() == DirectionsRequest.ActiveDirection.destination) {
                otherEndpoint = directionsRequest.origin;
            } else {
                otherEndpoint = directionsRequest.destination;
            }
        }
        return otherEndpoint;
    }

    /**
     * Clears currently visible results
     */
    private void clearResults() {
        // The adapter can be null after onDestroy, but the attribution row is hidden either way.
        if (adapter != null) adapter.refresh();
        attributionLayout.setVisibility(View.GONE);
    }

    /**
     * called by the searchHandler post searchEditText text delay
     */
    private void onSearchTextChanged() {
        // searchText is already trimmed. For example, with a minimum of 3, "  ab " counts as 2
        // characters and clears the results instead of searching.
        if (searchText.length()>=minSearchChars) {
            fetchResults();
        } else {
            cancelSearchFetch();
            clearResults();
        }
    }

    @Override
    public void onDestroy() {
        cancelSearchFetch();
        // Removes any pending debounced search so it cannot run after destruction.
        searchHandler.removeMessages(123);
        matchList.setOnItemClickListener(null);
        matchList.setAdapter(null);
        // The adapter is nulled here, and onPlacePointResults checks for that before filling the
        // list.
        matchList = null;
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener stays null from here until the next onAttach.
        listener = null;
    }

    void startSearchFetch() {
        // Any previous fetcher is cancelled and its listener removed first, so only one fetcher at
        // a time is registered to this fragment.
        cancelSearchFetch();
        placeFetcher = MyApplication.AppConfig.getDataProvider().getNewPlacePointSearchWebFetcher();
        placeFetcher.addPlacePointSearchWebFetcherListener(this);
    }

    void cancelSearchFetch() {
        if (null != placeFetcher) {
            placeFetcher.cancel();
            placeFetcher.removePlacePointSearchWebFetcherListener(this);
            placeFetcher = null;
        }
    }

    void fetchResults() {
        // Empty search text starts no fetch and leaves the current results in place.
        if (!TextUtils.isEmpty(searchText)) {
            startSearchFetch();
            PlacePoint locn=getOtherEndpoint();
            LatLng nearLoc = null;

            if (null != locn) {
                nearLoc = locn.getLatLng();
            }
            // Falls back to the tracked map location when there is no other endpoint or it has no
            // coordinates. nearLoc may still be null and is passed on as it is.
            if (null == nearLoc) {
                Location loc = LocationTracker.getInstance().getLocation(LocationTracker.LocationSource.MapLocation);
                if (null != loc) {
                    nearLoc = new LatLng(loc.getLatitude(), loc.getLongitude());
                }
            }
            placeFetcher.getSearchResults(searchText, nearLoc);
        }
    }


    void setSearchText(String text) {
        // Null becomes an empty string and surrounding whitespace is dropped, so searchText is
        // never null once set.
        searchText = text != null ? text.trim() : "";
    }

    public static PlacePoint getUsablePlacePoint(Context context) {
        PlacePoint pp = getActivePlacePoint();
        // The active point is rejected when it is the current location or unlocked, so in those
        // cases the field starts empty.
        if (pp != null && (LocationTracker.isCurrentLocation(pp) || pp.isUnlocked())) {
            pp = null;
        }
        return pp;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.place_point_autocomplete_fragment, container, false);
        attributionLayout = view.findViewById(ViewIds.attributionLayout);
        attributionTextView = (TextView) attributionLayout.findViewById(ViewIds.attributionTextView);
        attributionImageView = (ImageView) attributionLayout.findViewById(ViewIds.attributionImageView);
        TextView cancelButton = (TextView) view.findViewById(ViewIds.autocompleteCancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        final PlacePoint pp = getUsablePlacePoint(getActivity());

        setupSearchView(pp, view);

        matchList = (ListView) view.findViewById(ViewIds.matchList);
        adapter = new PlaceSuggestionAdapter(getActivity());
        // With no pre-fill point the list is reset at once; otherwise onSearchTextChanged below
        // decides.
        if (null == pp) {
            clearResults();
        }
        matchList.setOnItemClickListener(new MatchItemClickListener(this));
        matchList.setAdapter(adapter);

        // Read before the pre-fill check below, which compares against it.
        minSearchChars = MyApplication.AppConfig.getMinSearchChars();
        if (pp != null) {
            String ppName = pp.name;
            setSearchText(ppName);
            onSearchTextChanged();
        }

        // Created after the pre-fill check, which therefore calls onSearchTextChanged directly
        // rather than through this handler.
        searchHandler = new SearchHandler(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException naming the activity when it does not implement
            // AutocompleteListener.
            listener = (AutocompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PlacePointAutocompleteFragmentListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 with RESULT_OK forces the suggestion list to reload; other codes
        // and results are ignored.
        if (16 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                adapter.forceRefresh();
            }
        }
    }

    private void setupSearchView(PlacePoint pp, View view) {
        searchEditText = (ClearableEditTextWithSearch) view.findViewById(ViewIds.autocompleteEditText);
        if (null != pp && !TextUtils.isEmpty(pp.name)) {
                searchEditText.setText(pp.name);
        }
        // Attached after the pre-fill setText, so that text does not trigger a debounced search;
        // later user edits do.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        // Requesting focus lets SearchFocusChangeListener show the cursor and the keyboard.
        searchEditText.requestFocus();

        searchEditText.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }

    @Override
    public void onPlacePointResults(Object source, PlacePointList placePoints) {
        // A null list is only logged when Flags.enabled, and the visible results stay as they are.
        if (null == placePoints) {
            if (Flags.enabled) {
                Log.e(TAG, "Invalid PlacePointList returned by search");
            }
        } else {
            // Drops results that arrive after the fragment is no longer in the state isAdded() checks.
            if (isAdded()) {
                attributionLayout.setVisibility(View.VISIBLE);
                String sourceName = placePoints.sourceName;
                if (TextUtils.isEmpty(sourceName)) {
                    // A null or empty source name is shown as empty text.
                    attributionTextView.setText("");
                } else {
                    attributionTextView.setText(sourceName);
                }
                // The icon stays hidden until AttributionImageListener sees the load complete and
                // swaps it in for the text.
                attributionImageView.setVisibility(View.GONE);
                String iconURL = placePoints.sourceIconURL;
                if (!TextUtils.isEmpty(iconURL)) {
                    ImageLoader.getInstance().displayImage(iconURL, attributionImageView, new AttributionImageListener(this));
                }
                if (adapter != null) {
                    adapter.setPlaces(placePoints.placePoints);
                }
            }
        }
    }

    @Override
    public void onSearchError(Object source, String text) {
    }

    /**
     * Main-looper handler that holds the fragment weakly; message 123 runs onSearchTextChanged
     * only while the fragment is still reachable.
     */
    static class SearchHandler extends Handler {
        private final WeakReference<PlacePointAutocompleteFragment> activityRef;

        SearchHandler(PlacePointAutocompleteFragment myActivity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(myActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (123 == msg.what) {
                PlacePointAutocompleteFragment activity = activityRef.get();
                if (activity != null) {
                    activity.onSearchTextChanged();
                }
            }
        }
    }

    /**
     * Implemented by the hosting activity, as onAttach enforces.
     */
    public interface AutocompleteListener {
        void onSearchViewReady(PlacePointAutocompleteFragment frag, ClearableEditTextWithSearch searchView);
        /**
         * called when user has tapped on a placepoint
         */
        void onPlacePointSelected(PlacePointAutocompleteFragment frag, PlacePoint place);
    }

}
