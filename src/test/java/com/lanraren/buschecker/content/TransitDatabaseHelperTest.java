/*
 * Runs TransitDatabaseHelper under Robolectric on a real database. It checks the purge of stops
 * that no favourite names, and the purge on opening when the saved last-purge time is old, which
 * spares stops a journey uses. It also checks the upgrade from schema version 1. Stops are written
 * straight into transit_stop with SQL rather than through the provider.
 */
package com.lanraren.buschecker.content;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content provider's schema and the purge that keeps favourite stops. */
@RunWith(RobolectricTestRunner.class)
public class TransitDatabaseHelperTest {
	/**
	 * Inserts one stop row directly, and insertOrThrow makes a failed insert fail the test instead
	 * of returning -1.
	 */
	private static void stop(SQLiteDatabase db, String code) {
		ContentValues v = new ContentValues();
		v.put("primaryCode", code);
		v.put("name", "Stop " + code);
		db.insertOrThrow("transit_stop", null, v);
	}

	@Test
	public void purgeKeepsOnlyFavouriteStops() {
		SQLiteDatabase db = new TransitDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		stop(db, "A1");
		// The quote in this code checks that the purge matches the favourite's code as a value, so
		// B'2 is kept.
		stop(db, "B'2");
		stop(db, "C3");
		ContentValues fave = new ContentValues();
		fave.put("primary_code", "B'2");
		fave.put("display_order", 0);
		db.insertOrThrow("favourite", null, fave);

		// The purge returns the number of rows deleted: A1 and C3 go and B'2 stays.
		assertEquals(2, new TransitDatabaseHelper(RuntimeEnvironment.getApplication()).deleteUnfavouritedStops(db));
		assertEquals("B'2", DatabaseUtils.stringForQuery(db, "SELECT primaryCode FROM transit_stop", null));

		// With no favourites left, the next purge deletes the last stop and returns 1.
		db.delete("favourite", null, null);
		assertEquals(1, new TransitDatabaseHelper(RuntimeEnvironment.getApplication()).deleteUnfavouritedStops(db));
	}

	@Test
	public void purgeOnOpenKeepsStopsThatAJourneyUses() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new TransitDatabaseHelper(context).getWritableDatabase();
		stop(db, "A1");
		stop(db, "C3");
		db.execSQL("INSERT INTO directions_response (_id) VALUES (1)");
		// The journey uses A1 as both origin and destination, so A1 is in use and C3 is not.
		db.execSQL("INSERT INTO journey (directions_response_id, origin_id, destination_id) SELECT 1, _id, _id FROM transit_stop WHERE primaryCode = 'A1'");
		// Closing lets the next getWritableDatabase open the database afresh, and that opening is
		// what runs the purge.
		db.close();
		// The last purge was long ago, so opening the database purges.
		context.getSharedPreferences("fat_transit_purge", Context.MODE_PRIVATE).edit().putLong("fat_transit_purge", 0).commit();

		// stringForQuery reads the first column of the first row left in transit_stop, which must
		// be A1.
		db = new TransitDatabaseHelper(context).getWritableDatabase();
		assertEquals("A1", DatabaseUtils.stringForQuery(db, "SELECT primaryCode FROM transit_stop", null));
	}

	@Test
	public void upgradeFromVersionOneAddsResourceStatus() {
		// A null path gives an in-memory database, where the version 1 tables are built by hand so
		// that onUpgrade can be called on it directly.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE transit_stop (_id INTEGER PRIMARY KEY, primaryCode TEXT)");
		db.execSQL("CREATE TABLE favourite (_id INTEGER PRIMARY KEY, primary_code TEXT)");
		db.execSQL("CREATE TABLE journey (origin_id INTEGER, destination_id INTEGER)");
		db.execSQL("CREATE TABLE journey_leg (origin_id INTEGER, destination_id INTEGER, reference_stop_id INTEGER)");
		db.execSQL("CREATE TABLE transit_stop_scheduled_call (stop_id INTEGER)");
		db.execSQL("INSERT INTO transit_stop (primaryCode) VALUES ('A1')");
		// The upgrade from 1 to 2 is called directly, not through opening the helper's own
		// database.
		new TransitDatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 1, 2);

		db.execSQL("INSERT INTO resource_status (primary_code, status_text) VALUES ('D1', '3 bikes')");
		// The upgrade leaves transit_stop empty, so the A1 inserted beforehand is gone.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "transit_stop"));
		// The status row was inserted without a timestamp, so a count of 1 shows that
		// resource_status fills a timestamp above 0 by itself.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "resource_status", "timestamp > 0"));
		// This insert throws unless the upgrade gave transit_stop a hasResourceStatus column.
		db.execSQL("INSERT INTO transit_stop (primaryCode, hasResourceStatus) VALUES ('D1', 1)");
	}
}
