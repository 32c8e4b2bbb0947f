/*
 * Shows search results in a list, with an attribution footer and a map snapshot as background.
 * searchFor stores the text and location and posts a DelayedStateUpdate to the handler, 333 ms
 * later unless alwaysDelay is false. fetchResults registers a SearchResultListener on the app
 * search fetcher and asks it for results for query and location. setResults stores a result, hands
 * it to the adapter when one exists and refreshes the footer. Tapping a place opens a search
 * options dialog; tapping a route opens TransitMapActivity on that route. The result is kept
 * across recreation through the saved instance state.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v3.AgencyReference;
import com.lanraren.buschecker.datamodel.v3.PlaceSearchResult;
import com.lanraren.buschecker.datamodel.v3.RouteSearchResult;
import com.lanraren.buschecker.datamodel.v3.SearchResult;
import com.lanraren.buschecker.providers.AppSearchWebFetcher;
import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.lanraren.buschecker.ui.adapter.AgencyFilterAdapter;
import com.lanraren.buschecker.ui.adapter.SearchResultAdapter;
import com.lanraren.buschecker.userdata.SearchHistory;
import com.lanraren.ui.UnifiedSearchHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import app.res.ViewIds;
import app.res.StringResources;
import app.res.LayoutResources;

public class SearchResultsFragment extends Fragment implements AgencyFilterAdapter.OnSelectionChangeListener, AdapterView.OnItemClickListener {
    private View footerView;
    /**
     * Set by setResults even when no view exists; onCreateView passes it to the new adapter.
     */
    private SearchResult searchResult;
    SearchResultAdapter adapter;

    String query;
    Location location;

    /**
     * Time in ms when the latest posted update is due; -1 before any search.
     */
    long pendingTime = -1;
    boolean hasPendingSearch = false;
    /**
     * Bound to the looper of the thread that creates the fragment, so posted updates run on that
     * thread.
     */
    final Handler handler = new Handler();

    /**
     * Overwritten by each searchFor call, so after a burst of calls only the last text and
     * location remain.
     */
    String searchText;
    Location searchLocation;
    long lastTime = 0;

    /**
     * Registers a listener on the app search fetcher and requests results for the current query
     */
    final void fetchResults() {
        AppSearchWebFetcher fetcher = MyApplication.appConfig.getDataProvider().getAppSearchWebFetcher();
        fetcher.addAppSearchFetcherListener(new SearchResultListener(this));
        fetcher.getResults(query, location);
    }

    /**
     * Load the background image for the page, doing nothing if it's already loaded
     */
    private void loadBackground() {
        // The host activity must be a TransitMapActivity or this cast throws.
        final ImageView imageView = (ImageView) ((TransitMapActivity) getActivity()).findViewById(ViewIds.search_background);
        // Only an image view that exists but is not visible triggers a map snapshot, which
        // ImageViewCallback receives.
        if (imageView != null && imageView.getVisibility() != View.VISIBLE) {
            // need to load the image
            ((TransitMapActivity) getActivity()).takeMapSnapshot(new ImageViewCallback(this, imageView));
        }
    }

    private void showAttribution() {
        // Does nothing until a result, the footer and the fragment's view all exist.
        if (null != searchResult && null != footerView && null != getView()) {
            ListView list = (ListView) getView().findViewById(ViewIds.list);
            // remove then re-add so it displays at end of list, not just at initial loading position
            list.removeFooterView(footerView);
            list.addFooterView(footerView);

            final ImageView img = (ImageView) footerView.findViewById(ViewIds.attribution_image);
            final TextView text = (TextView) footerView.findViewById(ViewIds.attribution_text);

            final String description = searchResult.attributionText;
            // Without an image URL only the text shows. With one, ImageLoader fills the image, and
            // ImageLoadListener gets both views and the text to use.
            if (null == searchResult.attributionImageUrl) {
                img.setVisibility(View.GONE);
                text.setText(searchResult.attributionText);
                text.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.getInstance().displayImage(searchResult.attributionImageUrl, img, new ImageLoadListener(this, img, text, description));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.searchResult = null;
        this.adapter = null;
        this.query = null;
        this.location = null;
        this.searchText = null;
        this.searchLocation = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
        // No list header remains, so position indexes the adapter directly. Items that are neither
        // place nor route results are ignored.
        Object obj = adapter.getItem(position);

        if (obj instanceof PlaceSearchResult) {
            final PlaceSearchResult selected = (PlaceSearchResult)obj;
            // show search options for this place
            UnifiedSearchHelper.getInstance().showOptionsDialog(getContext(), selected, true, query);
            FirebaseAnalytics.getInstance(getContext()).logEvent("search_result_tap", null);
        } else if(obj instanceof RouteSearchResult) {
            RouteSearchResult selected = (RouteSearchResult)obj;
            // open route for route selection
            Intent intent = new Intent(getActivity(), TransitMapActivity.class);
            intent.setAction(getString(StringResources.intent_action_route_selected));
            intent.putExtra("RouteName", selected.name);
            intent.putExtra("RouteID", selected.routeId);
            startActivity(intent);
            // In this method, only route taps add the query to search history.
            SearchHistory.getInstance().addQuery(query);
            FirebaseAnalytics.getInstance(getContext()).logEvent("search_result_tap", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState && null != savedInstanceState.get("results")) {
            searchResult = (SearchResult) savedInstanceState.getSerializable("results");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("results", searchResult);
    }

    public void search(final String text, Location location) {
        // Always debounced: the update runs 333 ms after this call.
        searchFor(text, location, true);
    }

    public void searchFor(final String text, final Location location, boolean alwaysDelay) {
        if (null == text || text.length() <= 0) {
            // nothing to search, clear results
            setResults(null);
        } else {
            final int DELAY = 333; // ms

            // For example, called at time T with alwaysDelay true, pendingTime is T+333 and the
            // post waits 333 ms. With false, pendingTime is T and the update is posted with no
            // delay.
            pendingTime = System.currentTimeMillis() + (alwaysDelay ? DELAY : 0);
            this.searchLocation = location;
            this.searchText = text;
            // Earlier posts are not cancelled; each DelayedStateUpdate is told whether this call
            // delayed.
            handler.postDelayed(new DelayedStateUpdate(this, alwaysDelay), alwaysDelay ? DELAY : 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_search_results, container, false);
        ListView listView = (ListView) view.findViewById(ViewIds.list);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, listView, view));

        // Gets the result already held, such as one restored in onCreate.
        adapter = new SearchResultAdapter(getActivity(), searchResult, this, new ListTransitionCallback(this, listView));

        footerView = inflater.inflate(LayoutResources.search_list_attribution_footer, listView, false);

        // add and remove an empty header view
        View spacer = new TextView(getActivity());
        listView.addHeaderView(spacer);
        listView.removeHeaderView(spacer);

        // A footer present when setAdapter runs makes the list wrap the adapter in a
        // HeaderViewListAdapter. The list keeps that wrapper after the footer is removed, so
        // showAttribution can add the footer back later; older ListView versions reject
        // addFooterView on an unwrapped adapter.
        listView.addFooterView(footerView); // footer is added before the adapter is set
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView); // now remove it until we have an attribution to show
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        this.loadBackground();
        return view;
    }

    void setResults(SearchResult searchResult) {
        this.searchResult = searchResult;
        if (null != this.adapter) {
            this.adapter.setSearchResult(searchResult);
        }
        this.showAttribution();
    }

    @Override
    public void onSelectionChanged(List<AgencyReference> selection) {
        // Filter changes made while there is no adapter are dropped, not stored.
        if (null != this.adapter) {
            this.adapter.setAgencyFilter(selection);
        }
    }
}
