/*
 * Plans a journey from the current location. It builds a DirectionsRequest, hands it to a new web
 * fetcher and relays the outcome to registered listeners. startPlanning sends whatever request
 * prepareRequest last built, so prepareRequest has to run first. Each start cancels and replaces
 * any earlier fetcher, and the fetching flag is cleared on success, failure or cancel. The
 * response is kept for callers to read, while the journey is only ever set from outside.
 */
package com.lanraren.buschecker.stopboard;

import android.content.Context;
import android.util.Log;

import app.device.Flags;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequestJourneyTimeModes;
import com.lanraren.buschecker.datamodel.v2.DirectionsResponse;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.providers.JourneyPlanFetcher;
import com.lanraren.buschecker.providers.JourneyPlanFetcherListener;
import com.lanraren.buschecker.providers.fat.FATTransitJourneyPlanWebFetcher;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.lanraren.buschecker.userdata.RequestOptionsStore;

import java.util.ArrayList;
import java.util.Date;

public class JourneyPlanner implements JourneyPlanFetcherListener {
    private static final String TAG = "e";
    private Journey journey;
    private DirectionsRequest request;
    private DirectionsResponse response;
    private Context context;
    /**
     * True from startPlanning until the fetcher reports back or the fetch is cancelled.
     */
    private boolean fetching;
    private JourneyPlanFetcher fetcher;
    private ArrayList<JourneyPlanListener> listeners = new ArrayList<JourneyPlanListener>();

    public JourneyPlanner(Context context) {
        this.context = context;
    }

    private void createFetcher() {
        // Before the new fetcher is made, the previous one is cancelled and no longer has this
        // planner as its listener.
        cancelFetcher();
        // Built with the application context from the app config, not the context given to the
        // constructor.
        fetcher = new FATTransitJourneyPlanWebFetcher(MyApplication.AppConfig.getContext());
        fetcher.addTransitJourneyPlanWebFetcherListener(this);
    }

    private void cancelFetcher() {
        if (fetcher != null) {
            fetcher.cancel();
            fetcher.removeTransitJourneyPlanWebFetcherListener(this);
            fetcher = null;
        }
        // Cleared even when there was no fetcher to cancel.
        fetching = false;
    }

    private void notifySuccess() {
        for (JourneyPlanListener listener : listeners) {
            listener.onPlanRetrieved();
        }
    }

    public void setJourney(Journey value) {
        journey = value;
    }

    public void removeListener(JourneyPlanListener listener) {
        // Removing a listener that is not registered does nothing; addListener likewise ignores
        // duplicates.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public Journey getJourney() {
        return journey;
    }

    public DirectionsRequest getRequest() {
        return request;
    }

    public DirectionsResponse getResponse() {
        return response;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void startPlanning() {
        createFetcher();
        // Set after createFetcher because createFetcher's cancel step resets fetching to false.
        fetching = true;
        fetcher.planJourney(getRequest());
    }

    public void prepareRequest() {
        request = new DirectionsRequest();
        // Options come from the stored request options. The trip departs after now, from the
        // current location point, which updateActiveDirection allows to be null.
        request.options = RequestOptionsStore.loadRequestOptions(context);
        request.journeyTimeMode = DirectionsRequestJourneyTimeModes.DepartAfter;
        request.setJourneyTime(new Date());
        request.origin = LocationTracker.getInstance().getCurrentLocationPoint();
        // A new request drops the previous journey and response before the active end is chosen.
        clearPlan();
        updateActiveDirection();
    }

    public void clearPlan() {
        setJourney(null);
        setResponse(null);
    }

    public void setResponse(DirectionsResponse value) {
        response = value;
    }

    public void addListener(JourneyPlanListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void updateActiveDirection() {
        // Chooses which end the user edits next. It is the origin whenever the origin is missing,
        // and otherwise the destination, whether or not the destination is set. For example,
        // origin set and destination null gives destination, and both set also gives destination.
        // request must already exist, so prepareRequest has to run first.
        if (request.origin == null && request.destination == null) {
            request.setActiveDirection(DirectionsRequest.ActiveDirection.origin);
        } else if (request.origin == null) {
            request.setActiveDirection(DirectionsRequest.ActiveDirection.origin);
        } else if (request.destination == null) {
            request.setActiveDirection(DirectionsRequest.ActiveDirection.destination);
        } else {
            request.setActiveDirection(DirectionsRequest.ActiveDirection.destination);
        }
    }


    public void cancel() {
        cancelFetcher();
    }

    // Fetcher delegate methods

    @Override
    public void onResponse(JourneyPlanFetcher which, DirectionsResponse response) {
        // The response is stored before listeners are told, so they can read it through
        // getResponse. The current journey is left untouched.
        fetching = false;
        if (Flags.enabled) {
            Log.i(TAG, "Retrieved DirectionsResponse");
        }
        setResponse(response);
        notifySuccess();
    }

    @Override
    public void onError(JourneyPlanFetcher which, String errorCode) {
        // On failure the previous response stays as it was, and listeners get only the error code.
        fetching = false;
        if (Flags.enabled) {
            Log.i(TAG, "Failed to retrieve DirectionsResponse");
        }
        notifyFailure(errorCode);
    }

    private void notifyFailure(String errorCode) {
        for (JourneyPlanListener listener : listeners) {
            listener.onPlanFailed(errorCode);
        }
    }
}
