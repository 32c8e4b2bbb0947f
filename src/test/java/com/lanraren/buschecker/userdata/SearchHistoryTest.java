/*
 * Checks SearchHistory's recent-query list through one sequence: a clear, a few adds that include
 * an empty string, a null and a repeat, then 25 more adds to reach the cap.
 */
package com.lanraren.buschecker.userdata;

import static org.junit.Assert.assertEquals;


import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map search's recent queries (SearchHistory on SearchHistoryOpenHelper). */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    @Test
    public void newestFirstWithoutRepeatsEmptiesIgnoredAndCappedAtTwenty() {
        SearchHistory history = SearchHistory.getInstance();
        // Cleared first because getInstance returns a shared object whose earlier contents would
        // upset the counts.
        history.clearQueries();
        history.addQuery("leith");
        history.addQuery("r1");
        history.addQuery("");
        history.addQuery(null);
        history.addQuery("leith");
        // "leith" was added, then "r1", then "leith" again, and the result [leith, r1] shows that
        // a repeat moves to the front rather than being added twice or left in place. The empty
        // string and null leave no entry.
        assertEquals(Arrays.asList("leith", "r1"), history.getQueries());

        for (int i = 0; i < 25; i++) {
            history.addQuery("q" + i);
        }
        List<String> queries = history.getQueries();
        assertEquals(20, queries.size());
        assertEquals("q24", queries.get(0));
        // The 25 adds q0 to q24 would make 27 entries; the cap keeps the newest 20, q24 down to
        // q5, and drops q0 to q4 and both earlier queries.
        assertEquals("q5", queries.get(19));
    }
}
