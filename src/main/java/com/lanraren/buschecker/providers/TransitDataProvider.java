/*
 * Provides the base for a transit data provider: it builds new instances of each fetcher type,
 * supplies defaults for display resources, and holds the cache lifetimes passed to caching
 * fetchers. Route name support depends on a string resource for the route identifiers agency ID,
 * and the same test decides whether a route identifiers fetcher exists. Subclasses must provide
 * the route list adapter and the stop display code, and may override the other defaults.
 * initialised is only set by initialise(), so it reports whether that has been called.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;
import android.text.TextUtils;

import app.res.IdResources;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.lanraren.buschecker.providers.fat.FATAppSearchWebFetcher;
import com.lanraren.buschecker.providers.fat.FATPlacePointSearchWebFetcher;
import com.lanraren.buschecker.providers.fat.FATSystemAlertsWebFetcher;
import com.lanraren.buschecker.providers.fat.FATTransitAgencyWebFetcher;
import com.lanraren.buschecker.providers.fat.FATTransitArrivalsAPI2WebFetcher;
import com.lanraren.buschecker.providers.fat.FATTransitRouteInfoWebFetcher;
import com.lanraren.buschecker.providers.fat.FATTransitRouteWebFetcher;
import com.lanraren.buschecker.providers.fat.FATTransitStopRouteHintWebFetcher;
import com.lanraren.buschecker.ui.adapter.TransitRoutesAdapter;
import com.lanraren.buschecker.ui.viewgroup.FilteredRoutesLayout;

import java.util.ArrayList;

public abstract class TransitDataProvider {

    /**
     * Also used as the default length threshold for long route names in the routes grid.
     */
    final int gridColumns = 4;

    public boolean getIsInitialised() {
        return this.initialised;
    }

    protected boolean initialised;
    protected Context context;

    /**
     * Cache lifetimes in hours, in the same units cachedDataExistsAndIsValid compares against:
     * route identifiers 2, agencies 24, app search 1.
     */
    final int routeIdentifiersCacheHours = 2;
    final int agencyCacheHours = 24;
    final int appSearchCacheHours = 1;

    public TransitDataProvider(Context context) {
        this.context = context;
    }

    /**
     * Static, so it can be read from resources without a provider instance.
     */
    public static String getProviderCode(Context context) {
        return context.getString(StringResources.prodOptions_providerCode);
    }


    public void initialise() {
        initialised = true;
    }

    public int getBusRoutesGridLongRouteNameThreshold() {
        return gridColumns;
    }

    public abstract TransitRoutesAdapter getBusRoutesListAdapter(Context context,
                                                               ArrayList<TransitStopRouteHint> transitStopRouteHint);

    public abstract String getDisplayCodeForBusStop(TransitStop transitStop);

    /**
     * Returns null by default, so callers must handle a provider that has no sign layout.
     */
    public FilteredRoutesLayout getBusSignLayout(Context contextThemeWrapper, TransitStop transitStop) { return null; }

    /**
     * An empty resource string means the provider has no route names; getRouteIdentifiersFetcher
     * applies the same test.
     */
    public boolean hasRouteNames() {
        return ! TextUtils.isEmpty(this.context.getString(StringResources.prodOptions_routeInfoFetcher_routeIdentifiersAgencyID));
    }

    /**
     * Both flag methods ignore the stop and return fixed blank sign resources unless a subclass
     * overrides them.
     */
    public int getResourceIDForBusStopFlag(TransitStop transitStop) {
        return IdResources.bus_stop_sign_1_blank;
    }

    public int getResourceIDForBusStopFlagCutOff(TransitStop transitStop) {
        return IdResources.bus_stop_sign_1_cutoff_blank;
    }

    /**
     * Builds from the static MyApplication.instance, not this provider's context, unlike the other
     * factories.
     */
    public ArrivalsWebFetcher getNewTransitArrivalsWebFetcher() {
        return new FATTransitArrivalsAPI2WebFetcher(MyApplication.instance);
    }

    public PlacePointSearchWebFetcher getNewPlacePointSearchWebFetcher() { return new FATPlacePointSearchWebFetcher(this.context); }

    /**
     * Every factory here returns a new instance on each call, so each caller has its own listener
     * list.
     */
    public AppSearchWebFetcher getAppSearchWebFetcher() { return new FATAppSearchWebFetcher(this.context, appSearchCacheHours); }

    public BusRouteSummaryWebFetcher getNewBusRouteSummaryWebFetcher() {
        return new FATTransitRouteInfoWebFetcher(this.context);
    }

    public BusRouteFetcher getNewBusRouteWebFetcher() { return new FATTransitRouteWebFetcher(this.context); }

    /**
     * Returns null exactly when hasRouteNames is false, so callers must check for null first.
     */
    public CachingRouteSummariesFetcher getRouteIdentifiersFetcher() {
        String routeIdentifiersAgencyID = context.getString(StringResources.prodOptions_routeInfoFetcher_routeIdentifiersAgencyID);
        return !TextUtils.isEmpty(routeIdentifiersAgencyID) ? new FATTransitStopRouteHintWebFetcher(routeIdentifiersAgencyID, this.context, routeIdentifiersCacheHours) : null;
    }

    public AgencyWebFetcher getAgencyWebFetcher() { return new FATTransitAgencyWebFetcher(this.context, agencyCacheHours); }

    public FATSystemAlertsWebFetcher getNewSystemAlertsFetcher() { return new FATSystemAlertsWebFetcher(this.context); }

}
