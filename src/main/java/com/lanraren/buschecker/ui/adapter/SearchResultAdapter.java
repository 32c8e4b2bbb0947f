/*
 * Lays out a search result as one list with two sections. Places have a header plus results, or a
 * header plus one message row when a no-data label is set. Routes have a header plus results,
 * shown only when there are routes. placeRowCount splits place positions from route positions;
 * getItem returns the group, message or result at a position; getItemViewType picks one of six
 * types, which getView inflates and binds. Places beyond visibleCount and routes outside the
 * agency filter keep their positions but are drawn as empty type 5 views.
 */
package com.lanraren.buschecker.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.res.DimensionResources;
import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;
import com.lanraren.buschecker.adverts.LogoLoader;
import com.lanraren.buschecker.datamodel.v3.AgencyReference;
import com.lanraren.buschecker.datamodel.v3.GeoLocation;
import com.lanraren.buschecker.datamodel.v3.PlaceSearchResult;
import com.lanraren.buschecker.datamodel.v3.RouteSearchResult;
import com.lanraren.buschecker.datamodel.v3.SearchResult;
import com.lanraren.buschecker.datamodel.v3.SearchResultGroup;
import com.lanraren.buschecker.ui.activity.TransitMapActivity;
import com.lanraren.buschecker.userdata.LocationTracker;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    public interface OnDataChangedListener {
        void onDataChanged();
    }
    /**
     * This can be null, in which case getCount reports no rows.
     */
    SearchResult searchResult;
    Context context;
    /**
     * When true every place result is drawn; when false only the first visibleCount are drawn.
     * ExpandToggleListener flips it.
     */
    boolean expanded = false;

    /**
     * Null means no filter, so every route matches.
     */
    List<AgencyReference> selectedAgencies;
    /**
     * This is true only for a selection whose size differs from the agency count, and it switches
     * the routes button to its filtered text.
     */
    private boolean filtered = false;

    /**
     * updateVisibleCount recomputes this from the available height and redraws when it changes.
     */
    private int visibleCount;
    /**
     * This is passed to the filter dialog opened from the routes header button.
     */
    AgencyFilterAdapter.OnSelectionChangeListener filterListener;
    OnDataChangedListener changeListener;

    public SearchResultAdapter(Context context,
                               SearchResult searchResult,
                               AgencyFilterAdapter.OnSelectionChangeListener filterListener,
                               OnDataChangedListener onDataChangedListener)
    {
        // A context is needed to inflate rows, format distances and hide the keyboard.
        if (context == null) throw new IllegalArgumentException("Context cannot be null");
        this.context = context;
        this.searchResult = searchResult;
        this.filterListener = filterListener;
        this.changeListener = onDataChangedListener;

        // Number of place results shown while the list is contracted
        this.visibleCount = 3;
    }

    @Override
    public int getCount() {
        if (searchResult == null) return 0;

        ArrayList<RouteSearchResult> resultRoutes = searchResult.routeSearchResults.results;

        int count = 0;
        // Places section: a header plus each result, or a header plus one message row when a
        // label is set. For example, 5 results give 6 rows.
        count += placeRowCount();

        // The routes section appears only with at least one route; 4 routes add a header and 4
        // rows, 5 in all.
        if (resultRoutes.size() > 0)
            count += 1 + resultRoutes.size();

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions below placeRowCount belong to places: 0 is the group header, and the rest are
        // the message or the result at position minus one.
        if (position < placeRowCount()) {
            if (position == 0) return searchResult.placeSearchResults;

            SearchResultGroup<PlaceSearchResult> places = searchResult.placeSearchResults;
            // With a no-data label the section has one row under the header, so position 1 returns
            // the label string.
            if (places.noDataLabel != null) return places.noDataLabel;

            return places.results.get(position - 1);
        } else {
            // The position is rebased to the routes section. For example, with 4 place rows,
            // position 6 becomes 2 and returns the route at index 1.
            position = position - placeRowCount();

            if (position == 0) return searchResult.routeSearchResults;

            return searchResult.routeSearchResults.results.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows rather than results.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are six types, 0 to 5, as listed in getItemViewType.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {

        //0 Places header
        //1 Message on no places data
        //2 Place result row
        //3 Routes header
        //4 Route result row
        //5 blank

        if (position < placeRowCount()) {
            if (position == 0) return 0;
            // After the header is skipped, the position is the index among place results, which is
            // what isPlaceRowVisible compares with visibleCount.
            position--;

            if (hasNoPlaceResults()) return 1;
            // While contracted with visibleCount 3, results at indexes 0 to 2 get type 2, and the
            // fourth result, at index 3, falls to type 5.
            if (isPlaceRowVisible(position)) return 2;

            return 5;
        }

        int routePosition = position - placeRowCount();
        if (routePosition == 0) return 3;

        // Routes outside the agency filter are blanked rather than removed, so positions and
        // getItem stay aligned with the full route list.
        if (matchesAgencyFilter((RouteSearchResult) getItem(position))) {
            return 4;
        }

        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen only for new views. A recycled view comes for the same view type,
        // so it already has the right layout.
        int layoutId = -1;
        View view = convertView;
        int type = getItemViewType(position);

        if (view == null) {

            switch (type) {

                case 0:
                case 3:
                    layoutId = LayoutResources.item_searchlist_header;
                    break;

                case 1:
                case 2:
                    layoutId = LayoutResources.item_searchlist_result;
                    break;

                case 4:
                    layoutId = LayoutResources.item_searchlist_result;
                    break;

                case 5:
                default:
                    layoutId = -1;
                    break;
            }

            // Blank rows get a bare View with no layout and return early; the bind switch below
            // has no case for type 5.
            if (layoutId == -1) {
                return new View(context);
            }

            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }

        switch (type) {
            case 0:
                // Each type's getItem result has a fixed class, so these casts follow from the
                // mapping in getItem.
                bindPlacesHeader(view, (SearchResultGroup) getItem(position));
                break;

            case 1:
                bindMessage(view, (String) getItem(position));
                break;

            case 2:
                bindPlaceResult(view, (PlaceSearchResult) getItem(position));
                break;

            case 3:
                bindRoutesHeader(view, (SearchResultGroup) getItem(position));
                break;

            case 4:
                bindRouteResult(view, (RouteSearchResult) getItem(position));
                break;
        }

        return view;
    }

    private void bindRoutesHeader(View view, SearchResultGroup<RouteSearchResult> resultGroup) {
        ((TextView) view.findViewById(ViewIds.header_name)).setText(StringResources.search_routes_heading);

        Button btn = (Button) view.findViewById(ViewIds.header_button);

        // The filter button appears only when the result references two or more agencies.
        ArrayList<AgencyReference> refs = searchResult.referenceData.agencies;

        if (refs != null && refs.size() >= 2) {
            btn.setVisibility(View.VISIBLE);
            if (!filtered) {
                btn.setText(StringResources.search_routes_button_unfiltered);
            } else {
                // The filtered label includes how many routes pass the current filter.
                btn.setText(context.getString(
                        StringResources.search_routes_button_filtered,
                        countFilteredRoutes()));
            }

            // A fresh listener is set on each bind; it reads the adapter's context, result and
            // selection only when tapped.
            btn.setOnClickListener(new FilterOpenListener(this));
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * This gives the rows under the places header: 1 when a no-data label is set, otherwise the
     * result count, and 0 without a result.
     */
    private int placeCount() {
        if (searchResult == null) return 0;
        SearchResultGroup<PlaceSearchResult> places = searchResult.placeSearchResults;
        return places.noDataLabel != null ? 1 : places.results.size();
    }

    private int placeRowCount() {
        // The header is counted only when something sits under it, so zero places give no places
        // section at all.
        return placeCount() == 0 ? 0 : placeCount() + 1;
    }

    private boolean hasNoPlaceResults() {
        return searchResult == null || searchResult.placeSearchResults.noDataLabel != null;
    }

    private void bindPlacesHeader(View view, SearchResultGroup<PlaceSearchResult> resultGroup) {
        ((TextView) view.findViewById(ViewIds.header_name)).setText(StringResources.search_places_heading);
        Button btn = (Button) view.findViewById(ViewIds.header_button);

        if (!expanded) {

            // For example, 5 results with visibleCount 3 show the button with 2 hidden. With 3 or
            // fewer results the button is hidden but keeps its space.
            if (resultGroup.results.size() <= visibleCount) {
                // We don't have any hidden data
                btn.setVisibility(View.INVISIBLE);
            } else {
                int hidden = resultGroup.results.size() - visibleCount;
                btn.setText(context.getString(
                        StringResources.search_places_button_contracted,
                        hidden));

                btn.setVisibility(View.VISIBLE);
            }
        } else {
            btn.setText(StringResources.search_places_button_expanded);
        }

        // The button is wired on every bind, expanded or not, so the same button toggles both
        // ways.
        btn.setOnClickListener(new ExpandToggleListener(this));
    }

    private int countFilteredRoutes() {
        // When filtered, only the routes whose agency matches are counted; otherwise every route
        // counts.
        if (filtered) {
            int count = 0;
            for (RouteSearchResult r : searchResult.routeSearchResults.results)
                if (matchesAgencyFilter(r)) count++;
            return count;
        } else {
            return searchResult == null ? 0 : searchResult.routeSearchResults.results.size();
        }
    }

    private void bindPlaceResult(View view, PlaceSearchResult placeSearchResult) {
        // Place rows share a layout with message rows, so this undoes bindMessage on a recycled
        // view by hiding the message and showing the other views.
        view.findViewById(ViewIds.search_no_results).setVisibility(View.GONE);

        TextView nameView = (TextView) view.findViewById(ViewIds.name);
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(placeSearchResult.name);

        TextView routesTextView = (TextView) view.findViewById(ViewIds.region_or_route);

        // The locality line collapses when it is missing or empty.
        if (placeSearchResult.locality != null && !placeSearchResult.locality.isEmpty()) {
            routesTextView.setText(placeSearchResult.locality);
            routesTextView.setVisibility(View.VISIBLE);
        } else {
            routesTextView.setVisibility(View.GONE);
        }

        TextView distanceTextView = (TextView) view.findViewById(ViewIds.distance);
        distanceTextView.setVisibility(View.VISIBLE);

        ImageView iconView = (ImageView) view.findViewById(ViewIds.icon);
        iconView.setVisibility(View.VISIBLE);

        LogoLoader.loadLogo(iconView, placeSearchResult.iconUrl, LogoLoader.LogoFormat.CIRCULAR);
        distanceTextView.setText(
                formatDistance(placeSearchResult.location)
        );

        distanceTextView.setVisibility(View.VISIBLE);
    }

    /**
     * This hides the name, locality, distance and icon views so only the message text shows. The
     * result binders turn these back on.
     */
    private void bindMessage(View view, String label) {
        TextView messageView = (TextView) view.findViewById(ViewIds.search_no_results);
        messageView.setVisibility(View.VISIBLE);

        messageView.setText(label);
        view.findViewById(ViewIds.name).setVisibility(View.GONE);
        view.findViewById(ViewIds.region_or_route).setVisibility(View.GONE);
        view.findViewById(ViewIds.distance).setVisibility(View.GONE);
        view.findViewById(ViewIds.icon).setVisibility(View.GONE);
    }

    final void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // It acts only when the keyboard is accepting text and the context is an Activity with a
        // focused view, which then also loses focus.
        if (m.isAcceptingText() && context instanceof Activity) {
            View current = ((Activity) context).getCurrentFocus();
            if (current != null) {
                m.hideSoftInputFromWindow(current.getWindowToken(), 0);
                current.clearFocus();
            }
        }
    }

    private void bindRouteResult(View view, RouteSearchResult routeSearchResult) {
        view.findViewById(ViewIds.search_no_results).setVisibility(View.GONE);

        TextView nameView = (TextView) view.findViewById(ViewIds.name);
        nameView.setText(routeSearchResult.name);
        nameView.setVisibility(View.VISIBLE);

        TextView routesTextView = (TextView) view.findViewById(ViewIds.region_or_route);
        routesTextView.setText(routeSearchResult.routeDescription);
        routesTextView.setVisibility(View.VISIBLE);

        TextView distanceTextView = (TextView) view.findViewById(ViewIds.distance);
        distanceTextView.setText(formatDistance(routeSearchResult.centerPoint));
        distanceTextView.setVisibility(View.VISIBLE);

        ImageView icon = (ImageView) view.findViewById(ViewIds.icon);
        // The icon is left invisible while keeping its space; both it and the fallback view are
        // then handed to loadLogoWithFallback.
        icon.setVisibility(View.INVISIBLE);

        TextView circularFallback = (TextView) view.findViewById(ViewIds.circular_fallback_icon);
        // The route's agency is looked up by id in the result's reference data to supply the logo
        // URL and fallback icon.
        AgencyReference agency = findAgency(routeSearchResult.agencyId);
        LogoLoader.loadLogoWithFallback(icon, circularFallback, agency.branding.logoUrl, LogoLoader.LogoFormat.CIRCULAR, LogoLoader.createAgencyFallbackIcon(agency));
    }


    public void setSearchResult(SearchResult searchResult) {

        // Passing null skips the agency-count check, so this works even before any result has been
        // set.
        setAgencyFilter((List<AgencyReference>) null);

        // Reset the expanded/contracted places view toggle
        this.expanded = false;

        this.searchResult = searchResult;

        notifyDataSetChanged();

    }

    private boolean isPlaceRowVisible(int position) {
        // A contracted list shows indexes 0 to visibleCount minus one.
        return expanded || position < visibleCount;
    }

    private synchronized boolean matchesAgencyFilter(RouteSearchResult route) {
        if (selectedAgencies == null) return true;

        for (AgencyReference ref : selectedAgencies) {
            // Agencies are matched by id, scanning the selection in order.
            if (ref.agencyId.equals(route.agencyId)) return true;
        }

        return false;
    }

    public synchronized void setAgencyFilter(List<AgencyReference> references) {
        this.selectedAgencies = references;

        // The list counts as filtered only when the selection size differs from the agency count;
        // selecting 4 of 4 counts as unfiltered.
        if (
                this.selectedAgencies != null
                        && this.selectedAgencies.size() != searchResult.referenceData.agencies.size()
                ) {
            this.filtered = true;
        } else {
            this.filtered = false;
        }

        notifyDataSetChanged();
    }

    private AgencyReference findAgency(String agencyId) {
        // This is a linear scan by agency id that returns null when no agency matches.
        for (AgencyReference a : searchResult.referenceData.agencies) {
            if (a.agencyId.equals(agencyId)) return a;
        }

        return null;
    }

    /**
     * These heights are static, so they are measured once and shared by every instance;
     * headerHeight 0 means they are not measured yet.
     */
    private static float actionBarHeight;
    private static float headerHeight;
    private static float itemHeight;


    private String formatDistance(GeoLocation location) {
        Location l = new Location("SearchResultAdapter");
        l.setLongitude(location.lng);
        l.setLatitude(location.lat);

        // The distance is measured to the activity's location or default, so the context must be a
        // TransitMapActivity here.
        return LocationTracker.formatDistance(l.distanceTo(((TransitMapActivity) context).getLocationOrDefault()));
    }

    public void updateVisibleCount(int availableHeight, boolean enableDetails) {
        // Recounting is skipped when details are off, or when the list is expanded and shows every
        // place anyway.
        if (!enableDetails || expanded) return;

        int newVisibleCount;

        if (headerHeight == 0) {
            // Lazy init
            TypedValue tv = new TypedValue();
            // The action bar height stays 0 when the theme has no actionBarSize.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }

            headerHeight = context.getResources().getDimension(DimensionResources.search_result_header_height);
            itemHeight = context.getResources().getDimension(DimensionResources.search_result_item_height);
        }

        // For example, 600 px available, a 48 px header and a 56 px action bar leave 496 px; with
        // 72 px items that is 6.9, truncated to 6.
        newVisibleCount = (int)((availableHeight - (headerHeight + actionBarHeight)) / itemHeight);

        // We need to be able to at least see one item
        if (newVisibleCount == 0) newVisibleCount++;

        // The list is redrawn only on change, so repeated layout passes at the same height cost
        // nothing.
        if (newVisibleCount != visibleCount) {
            visibleCount = newVisibleCount;
            notifyDataSetChanged();
        }
    }
}
