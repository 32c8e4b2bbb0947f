/*
 * Exercises the transit content provider through the ContentResolver of the context inherited from
 * ServerBackedTest. Setup runs before each test, so each test starts with three stops, A1, B2 and
 * 2001, and B2 is the only favourite. One test checks the joins of stops with favourites and with
 * resource status. The other builds a response, a journey, two legs and their calls, and reads the
 * calls back by leg.
 */
package com.lanraren.buschecker.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.userdata.PlaceFavorites;

import org.junit.Before;
import org.junit.Test;

/** The transit data provider (job 38): its joined queries. */
public class TransitDataContentProviderTest extends ServerBackedTest {
    private ContentResolver resolver;

    /**
     * Builds the values for one stop row: its code, the name "Stop " plus the code, and
     * discriminator TS. The queries below expect names such as "Stop B2" and "Stop 2001".
     */
    private static ContentValues stop(String code) {
        ContentValues values = new ContentValues();
        values.put("primaryCode", code);
        values.put("name", "Stop " + code);
        values.put("discriminator", "TS");
        return values;
    }

    /**
     * Asserts that the cursor has a row, reads the named column of that first row as a string, and
     * closes the cursor, so a cursor passed here cannot be read again.
     */
    private String first(Cursor cursor, String column) {
        assertTrue(cursor.moveToFirst());
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        cursor.close();
        return value;
    }

    @Before
    public void threeStopsOneFavourite() {
        resolver = context.getContentResolver();
        // bulkInsert returns the count of rows inserted, so 3 shows that all three stops were
        // stored.
        assertEquals(3, resolver.bulkInsert(TransitContract.Stop.CONTENT_URI, new ContentValues[] {stop("A1"), stop("B2"), stop("2001")}));
        // The favourite is added through PlaceFavorites rather than the provider, and the joined
        // queries below still see it.
        PlaceFavorites.addFavouriteCode(context, "B2");
    }

    @Test
    public void queriesJoinStopsWithFavouritesAndStatus() {
        ContentValues status = new ContentValues();
        status.put("primary_code", "2001");
        status.put("status_text", "3 bikes, 5 spaces");
        // The insert answers with the status Uri built from the stop code, not from a row id.
        assertEquals(TransitContract.ResourceStatus.buildUri("2001"), resolver.insert(TransitContract.ResourceStatus.CONTENT_URI, status));

        // Only the favoured stop comes first under this display_order filter, so B2 is the row
        // read.
        Cursor stops = resolver.query(TransitContract.Stop.CONTENT_URI, new String[] {"primaryCode"}, "display_order IS NOT NULL", null, null);
        assertEquals("B2", first(stops, "primaryCode"));
        // One favourite gives one row, and the next query shows that the row carries the stop's
        // name through the join.
        assertEquals(1, resolver.query(TransitContract.FavouriteStop.CONTENT_URI, null, null, null, null).getCount());
        assertEquals("Stop B2", first(resolver.query(TransitContract.FavouriteStop.CONTENT_URI, null, null, null, null), "name"));
        assertEquals("3 bikes, 5 spaces", first(resolver.query(TransitContract.ResourceStatus.buildUri("2001"), null, null, null, null), "status_text"));
        // The full Uri of the same code answers with the same status text as the plain Uri.
        Cursor full = resolver.query(TransitContract.ResourceStatus.buildFullUri("2001"), null, null, null, null);
        assertEquals("3 bikes, 5 spaces", first(full, "status_text"));
        assertEquals("Stop 2001", PlacePointQueries.findPlacePoint(context, "2001").name);
        // The code in the Uri is data, not SQL
        assertEquals(0, resolver.query(TransitContract.ResourceStatus.buildUri("x' OR '1'='1"), null, null, null, null).getCount());
    }

    @Test
    public void scheduledCallsAreReadByTheirLeg() {
        // parseId reads the row id from the end of the Uri that insert returns.
        long stop = ContentUris.parseId(resolver.insert(TransitContract.Stop.CONTENT_URI, stop("D4")));
        ContentValues values = new ContentValues();
        values.put("status", "OK");
        long response = ContentUris.parseId(resolver.insert(TransitContract.DirectionsResponse.CONTENT_URI, values));
        values = new ContentValues();
        values.put("directions_response_id", response);
        values.put("origin_id", stop);
        values.put("destination_id", stop);
        long journey = ContentUris.parseId(resolver.insert(TransitContract.Journey.CONTENT_URI, values));
        // The same values are reused for the legs, with directions_response_id swapped for
        // journey_id, so origin and destination stay on D4.
        values.remove("directions_response_id");
        values.put("journey_id", journey);
        // Two legs are made so that the leg filter below has a call to leave out.
        long[] legs = {ContentUris.parseId(resolver.insert(TransitContract.Leg.CONTENT_URI, values)),
                ContentUris.parseId(resolver.insert(TransitContract.Leg.CONTENT_URI, values))};
        for (long leg : legs) {
            ContentValues call = new ContentValues();
            call.put("leg_id", leg);
            call.put("stop_id", stop);
            resolver.insert(TransitContract.ScheduledCall.CONTENT_URI, call);
        }

        // Appending leg/<id> to the scheduled call Uri asks for the calls of one leg. Of the two
        // inserted, only the second leg's call should come back.
        Cursor calls = resolver.query(Uri.withAppendedPath(TransitContract.ScheduledCall.CONTENT_URI, "leg/" + legs[1]), null, null, null, null);
        assertEquals(1, calls.getCount());
        // leg_id is read as a string, so the id is compared as text.
        assertEquals(String.valueOf(legs[1]), first(calls, "leg_id"));
    }
}
