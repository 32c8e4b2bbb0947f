/*
 * Queries the app's suggestion content provider through the content resolver and checks the rows
 * it returns for a typed term. Each row's extra data holds a place as polymorphic JSON. That JSON
 * is read back with PlacePoint's Gson, so stops come back as TransitStop, and each row's data ID
 * must equal that place's primaryCode.
 */
package com.lanraren.buschecker.providers.fat;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitStop;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** Search suggestions (job 39): the typed text finds the server's places; rows carry the place as JSON. */
public class PlacesSuggestionProviderTest extends ServerBackedTest {
    private Cursor suggest(String path) {
        return context.getContentResolver().query(Uri.parse("content://" + PlacesSuggestionProvider.AUTHORITY + "/" + path), null, null, null, null);
    }

    @Test
    public void typedTextFindsMatchingPlaces() {
        Set<String> names = new TreeSet<>();
        int stops = 0;
        // Both cursors close even if an assertion fails. The second path has no term segment.
        try (Cursor cursor = suggest("search_suggest_query/Murrayfield"); Cursor none = suggest("search_suggest_query")) {
            assertEquals(3, cursor.getCount());
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                PlacePoint place = PlacePoint.getPolymorphicGson().fromJson(
                        cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)), PlacePoint.class);
                assertEquals(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)), place.primaryCode);
                if (place instanceof TransitStop) stops++;
            }
            assertEquals(0, none.getCount()); // nothing typed yet
        }
        // Of the three rows, two are stops and so one is a plain place.
        assertEquals(2, stops);
        assertEquals(new TreeSet<>(Arrays.asList("Murrayfield Stadium", "Murrayfield Tram Stop")), names);
    }
}
