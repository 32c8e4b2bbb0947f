/*
 * Provides the base for place search fetchers: a search term and a centre point go in, and a
 * PlacePointList or an error message goes out to listeners. Subclasses implement getSearchResults
 * and report through onDidFetchPlacePointList or onDidFail. Listeners are called in the order they
 * were added, and duplicates are skipped.
 */
package com.lanraren.buschecker.providers;

import android.content.Context;

import com.lanraren.buschecker.datamodel.v2.PlacePointList;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public abstract class PlacePointSearchWebFetcher {
    ArrayList<PlacePointSearchWebFetcherListener> mSubscribers = new ArrayList<>();
    /**
     * Set by cancel() and never reset here; the notify methods ignore it, so subclasses decide
     * what cancellation means.
     */
    public boolean mCancelled;
    /**
     * Final, so the context given to the constructor is the one kept for the fetcher's whole life.
     */
    protected final Context mContext;

    public PlacePointSearchWebFetcher(Context context) {
        mContext = context;
    }

    public void addPlacePointSearchWebFetcherListener(PlacePointSearchWebFetcherListener listener) {
        if (!mSubscribers.contains(listener)) {
            mSubscribers.add(listener);
        }
    }

    public void cancel() {
        mCancelled = true;
    }


    public void onDidFail(String msg) {
        for (PlacePointSearchWebFetcherListener listener : mSubscribers) {
            listener.onSearchError(this, msg);
        }
    }

    protected void onDidFetchPlacePointList(PlacePointList placePointList) {
        for (PlacePointSearchWebFetcherListener listener : mSubscribers) {
            listener.onPlacePointResults(this, placePointList);
        }
    }

    public void removePlacePointSearchWebFetcherListener(PlacePointSearchWebFetcherListener listener) {
        if (mSubscribers.contains(listener)) {
            mSubscribers.remove(listener);
        }
    }

    /**
     * The centre point lets a subclass weight or limit results around a location; the result must
     * come back through the notify methods above.
     */
    public abstract void getSearchResults(String searchTerm, LatLng centrePoint);
}
