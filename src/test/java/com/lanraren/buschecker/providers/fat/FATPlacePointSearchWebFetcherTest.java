package com.lanraren.buschecker.providers.fat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.PlacePointList;
import com.lanraren.buschecker.providers.PlacePointSearchWebFetcherListener;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

/** Place search by name for the planner's origin and destination (E8). */
public class FATPlacePointSearchWebFetcherTest extends ServerBackedTest {
    @Test
    public void placesMatchingTheNameComeNearestFirst() {
        final Object[] answer = new Object[1];
        FATPlacePointSearchWebFetcher fetcher = new FATPlacePointSearchWebFetcher(context);
        fetcher.addPlacePointSearchWebFetcherListener(new PlacePointSearchWebFetcherListener() {
            @Override public void onSearchError(Object sender, String msg) { answer[0] = msg; }
            @Override public void onPlacePointResults(Object sender, PlacePointList list) { answer[0] = list; }
        });
        fetcher.getSearchResults("street", new LatLng(55.9765, -3.1760));
        awaitUntil(() -> answer[0] != null);

        PlacePointList list = (PlacePointList) answer[0];
        assertEquals("Commercial Street", list.placePoints.get(0).name);
        int previous = 0;
        for (PlacePoint point : list.placePoints) {
            assertTrue(point.name.toLowerCase().contains("street"));
            assertTrue(point.mDistance >= previous);
            previous = point.mDistance;
        }
    }
}
