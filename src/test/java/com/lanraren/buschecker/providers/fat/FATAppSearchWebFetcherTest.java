/*
 * Sends a typed term and the user's location through the app search fetcher to the local server,
 * then waits on the main looper for the listener. The first route result must be R1. Both
 * callbacks fill the same slot, so the wait ends on success and failure alike. The cast at the end
 * then decides which one arrived.
 */
package com.lanraren.buschecker.providers.fat;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.lanraren.buschecker.datamodel.v3.SearchResult;
import com.lanraren.buschecker.providers.AppSearchWebFetcher;
import com.lanraren.buschecker.providers.SearchListener;

import org.junit.Test;

/** The app's search box (V3 appSearch, E12): a matching route comes as a route result. */
public class FATAppSearchWebFetcherTest extends ServerBackedTest {
    @Test
    public void aMatchingRouteComesAsARouteResult() {
        final Object[] answer = new Object[1];
        FATAppSearchWebFetcher fetcher = new FATAppSearchWebFetcher(context, 1);
        fetcher.addAppSearchFetcherListener(new SearchListener() {
            @Override public void onSearchFailed(AppSearchWebFetcher sender, String msg) { answer[0] = msg; }
            @Override public void onSearchResultsFetched(AppSearchWebFetcher sender, SearchResult result, String term, Location location) {
                answer[0] = result;
            }
        });
        // The location goes out with the term and comes back to the listener alongside the result.
        Location here = new Location("test");
        here.setLatitude(55.9530);
        here.setLongitude(-3.1890);
        fetcher.getResults("corstorphine", here);
        awaitUntil(() -> answer[0] != null);

        SearchResult result = (SearchResult) answer[0];
        assertEquals("R1", result.routeSearchResults.results.get(0).routeId);
    }
}
