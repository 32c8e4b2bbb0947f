/*
 * Loads a transit route through a bus-route fetcher, by route token, route id, or line and stop,
 * and picks which journey of the reply to show. Each load cancels a fetch in progress, records the
 * stop object or stop id it came from, tells listeners loading has begun and starts a new fetcher.
 * On reply, chooseJourney uses that stop to pick a matching journey. Listeners get onRouteUpdated
 * when no choice is needed, or onResponse when the user must choose. getDirections,
 * selectDirection and reverseDirection then work on the stored response's single-transit-leg
 * journeys.
 */
package com.lanraren.buschecker.stopboard;

import android.text.TextUtils;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.providers.BusRouteFetcher;
import com.lanraren.buschecker.providers.BusRouteFetcherListener;

import java.util.ArrayList;
import java.util.Date;

public class RouteFinder implements BusRouteFetcherListener {
    /**
     * Set by notifyLoading and the fetch methods, and cleared by notifyLoaded and
     * cancelIfFetching.
     */
    boolean fetching;
    private BusRouteFetcher fetcher;
    private Journey journey;
    private DirectionsResponse response;
    private ArrayList<RouteListener> listeners = new ArrayList<RouteListener>();

    /**
     * Each load sets at most one of these: the stop object for token and id loads, the stop id for
     * departure loads.
     */
    private TransitStop stop = null;
    private String stopName = null;

    private void notifyJourneyChosen() {
        for(RouteListener listener : listeners) {
            listener.onRouteUpdated();
        }
    }

    private void notifyLoaded() {
        // fetching is cleared before listeners run, so they see the finder as idle.
        fetching = false;
        for(RouteListener listener : listeners) {
            listener.onLoaded();
        }
    }

    private void notifyLoading() {
        // fetching is set before listeners run, so they see the finder as busy.
        fetching = true;
        for(RouteListener listener : listeners) {
            listener.onLoading();
        }
    }

    public void setJourney(Journey value) {
        journey = value;
    }

    /*
     * Route Fetching / Loading
     ************************************************************************************************* */
    //region Route Fetching / Loading

    /** Cancels any route fetch in progress before loading the new route. */
    public void loadRouteByToken(String token, TransitStop busStop) {
        if (TextUtils.isEmpty(token)){
            return;
        }
        cancelIfFetching();
        stop = busStop;
        // Clearing stopName makes chooseJourney match by the stop object alone. If busStop is
        // null, neither hint is set and a reply with several journeys asks the user to choose.
        stopName = null;
        fetchRouteByToken(token);
    }

    /** Cancels any route fetch in progress before loading the new route. */
    public void loadRouteById(String id, TransitStop busStop) {
        if (TextUtils.isEmpty(id)){
            return;
        }
        cancelIfFetching();
        stop = busStop;
        stopName = null;
        fetchRouteById(id);
    }

    /** Cancels any route fetch in progress before loading the new route. */
    public void loadRouteForDeparture(String line, String defaultStopId, Date windowStart, Date windowEnd) {
        // Both line and stop id are required; the window dates are passed on as given.
        if (TextUtils.isEmpty(line) || TextUtils.isEmpty(defaultStopId)){
            return;
        }
        cancelIfFetching();
        stop = null;
        stopName = defaultStopId;
        fetchRouteByLineAndStop(line, defaultStopId, windowStart, windowEnd);
    }

    void createFetcher() {
        // Each fetch gets a new fetcher from the app's data provider. This method does not cancel
        // an earlier one, so the load methods call cancelIfFetching first.
        fetcher = MyApplication.AppConfig.getDataProvider().getNewBusRouteWebFetcher();
        fetcher.addBusRouteWebFetcherListener(this);
    }

    void cancelIfFetching() {
        // Does nothing once a reply has arrived, because notifyLoaded has already cleared
        // fetching.
        if (fetching) {
            cancelFetch();
            fetching = false;
        }
    }

    void cancelFetch() {
        if (fetcher != null) {
            fetcher.Cancel();
            fetcher.removeBusRouteWebFetcherListener(this);
            fetcher = null;
        }
    }

    // endregion

    /** Picks the journey to show; returns true when the user still has to choose between journeys. */
    boolean chooseJourney(DirectionsResponse resp) {
        // Zero journeys leaves journey null with no choice needed, so listeners get
        // onRouteUpdated with nothing chosen.
        journey = null;
        boolean needs_choice = false;
        // One journey is taken as is. With several, the stop object is tried first, then the stop
        // id, and a failed match leaves journey null and asks for a choice. For example, with
        // three journeys and a stop that none of them contains, the result is null and true.
        if (resp.getNumberOfJourneys() == 1) {
            journey = resp.journeys.get(0);
        } else if (resp.getNumberOfJourneys() > 1) {
            if (this.stop != null) {
                journey = findJourneyByStop(resp, this.stop);
                if (journey == null) {
                    needs_choice = true;
                }
            } else if (this.stopName != null) {
                journey = findJourneyByStopId(resp, this.stopName);
                if (journey == null) {
                    needs_choice = true;
                }
            } else {
                // Without any stop hint, the first journey is preselected but the user is still
                // asked to choose.
                journey = resp.journeys.get(0);
                needs_choice = true;
            }
        }
        return needs_choice;
    }

    /* Fetcher Delegate
       ************************************************************************************************* */
    //region Fetcher Delegate

    @Override
    public void onResponse(Object which, DirectionsResponse response) {
        // Loaded is signalled before the journey is chosen, so onLoaded comes before onResponse or
        // onRouteUpdated.
        notifyLoaded();
        handleResponse(response);
    }

    void handleResponse(DirectionsResponse resp) {
        response = resp;
        // A response is passed on only when a choice is needed; otherwise only onRouteUpdated
        // fires.
        if (chooseJourney(resp)) {
            notifyResponse(resp);
        } else {
            notifyJourneyChosen();
        }
    }

    @Override
    public void onError(Object which, String errorCode, String errorMessage) {
        // Listeners receive only the error code; errorMessage is dropped.
        notifyLoaded();
        notifyError(errorCode);
    }

    private void notifyError(String errorCode) {
        for(RouteListener listener : listeners) {
            listener.onError(errorCode);
        }
    }

    // endregion

    private Journey findJourneyByStop(DirectionsResponse resp, TransitStop stop) {
        Journey match = null;
        if (resp.journeys != null) {
            // break leaves only the leg loop, so the scan carries on through later journeys and
            // the last journey with a matching transit leg is returned.
            for(Journey journey : resp.journeys) {
                if (journey.legs != null) {
                    for(JourneyLeg leg : journey.legs) {
                        if (leg instanceof TransitJourneyLeg) {
                            TransitJourneyLeg transitLeg = (TransitJourneyLeg) leg;
                            if (transitLeg.containsStop(stop)) {
                                match = journey;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return match;
    }

    public void removeListener(RouteListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private Journey findJourneyByStopId(DirectionsResponse resp, String stopId) {
        Journey match = null;
        if (resp.journeys != null) {
            // As in findJourneyByStop, a later matching journey replaces an earlier one, so the
            // last match is returned.
            for(Journey journey : resp.journeys) {
                if (journey.legs != null) {
                    for(JourneyLeg leg : journey.legs) {
                        if (leg instanceof TransitJourneyLeg) {
                            TransitJourneyLeg transitLeg = (TransitJourneyLeg) leg;
                            if (transitLeg.containsStopID(stopId)) {
                                match = journey;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return match;
    }

    /**
     * position counts only single-transit-leg journeys, the same ones getDirections lists. An
     * out-of-range position leaves the journey unchanged.
     */
    public void selectDirection(int position) {
        // Only qualifying journeys are counted. For journeys [walk+bus, bus A, bus B], position 1
        // selects bus B. The journey is set without notifying listeners.
        int index = 0;
        DirectionsResponse resp = getResponse();
        if (resp != null && resp.journeys != null) {
            for(Journey j : resp.journeys) {
                if (j.hasOnlySingleLegOfTypeTransitJourneyLeg()) {
                    if (index == position) {
                        setJourney(j);
                        break;
                    } else {
                        index++;
                    }
                }
            }
        }
    }

    public void addListener(RouteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void fetchRouteById(String routeId) {
        notifyLoading();
        createFetcher();
        // Listeners are told loading has begun before the fetcher exists, and createFetcher must
        // run before the fetch call.
        fetching = true;
        fetcher.getRouteByID(routeId);
    }

    void fetchRouteByToken(String routeToken) {
        notifyLoading();
        createFetcher();
        fetching = true;
        fetcher.getRouteByToken(routeToken);
    }

    void fetchRouteByLineAndStop(String line, String stopID, Date windowsStart, Date windowEnd) {
        notifyLoading();
        createFetcher();
        fetching = true;
        fetcher.getRouteByLineNameAndStopID(line, stopID, windowsStart, windowEnd);
    }

    public void setResponse(DirectionsResponse resp) {
        this.response = resp;
    }

    private void notifyResponse(DirectionsResponse resp) {
        for(RouteListener listener : listeners) {
            listener.onResponse(resp);
        }
    }

    /**
     * Lists the direction of each single-transit-leg journey in response order, so the indexes
     * line up with selectDirection.
     */
    public String[] getDirections() {
        ArrayList<String> directions = new ArrayList<String>();
        DirectionsResponse resp = getResponse();
        if (resp != null && resp.journeys != null) {
            for(Journey journey : resp.journeys) {
                if (journey.hasOnlySingleLegOfTypeTransitJourneyLeg()) {
                    // Relies on the check above meaning that legs holds exactly one
                    // TransitJourneyLeg, so element 0 can be cast.
                    directions.add(((TransitJourneyLeg)journey.legs.get(0)).getDirection());
                }
            }
        }
        // Returns an empty array when there is no response or no qualifying journey.
        return directions.toArray(new String[directions.size()]);
    }

    public Journey getJourney() {
        return journey;
    }

    public void reverseDirection() {
        // Switches to the first single-transit-leg journey that is not the current one, compared
        // by reference. With two directions this flips between them, and with no current journey
        // it picks the first. Listeners are not notified.
        Journey current = getJourney();
        DirectionsResponse resp = getResponse();
        if (resp != null && resp.journeys != null) {
            for(Journey journey : resp.journeys) {
                if (journey.hasOnlySingleLegOfTypeTransitJourneyLeg()) {
                    if (current != journey) {
                        setJourney(journey);
                        break;
                    }
                }
            }
        }
    }

    public DirectionsResponse getResponse() {
        return response;
    }
}
