/*
 * Creates, upgrades and opens the SQLite database holding transit stops, favourites, journeys with
 * their legs and scheduled calls, directions requests and responses, and resource statuses. Each
 * writable open turns on foreign-key enforcement and may purge stops. The time of the last purge
 * is kept in shared preferences, and once ten or more days have passed, stops that are neither
 * favourited nor referenced by journey data are deleted. The version 1 to 2 upgrade adds
 * resource_status and the hasResourceStatus column, then runs the same purge.
 */
package com.lanraren.buschecker.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.device.Flags;

import java.util.Date;

public class TransitDatabaseHelper extends SQLiteOpenHelper {
	private static final String LOG_TAG = "b";
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "fat_transit.db";
	/**
	 * Kept to reach the shared preferences that record the purge time.
	 */
	private Context context;
	
	public TransitDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// primaryCode is unique with ON CONFLICT REPLACE, so inserting a stop whose code already
		// exists replaces the old row rather than failing.
		database.execSQL(
			  "CREATE TABLE transit_stop ("
			+ "_id INTEGER NOT NULL PRIMARY KEY, "
			+ "primaryCode TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
			+ "discriminator TEXT, "
			+ "name TEXT, "
			+ "localityName TEXT, "
			+ "latitude NUMERIC, "
			+ "longitude NUMERIC, "
			+ "bearing NUMERIC, "
			+ "placePointType NUMERIC, "
			+ "stopMode NUMERIC, "
			+ "additionalCode TEXT, "
			+ "arrivalsProviders NUMERIC, "
			+ "routeIDs TEXT, "
			+ "routeNames TEXT, "
			+ "stopIndicator TEXT, "
			+ "towards TEXT, "
			+ "isClosed BOOLEAN, "
			+ "hideFromGeoSearch BOOLEAN, "
			+ "userDefFave BOOLEAN, "
			+ "servicesAsJSON TEXT, "
			+ "smsCode TEXT, "
			+ "hasResourceStatus BOOLEAN"
			+ ");");
		// Separate ascending indexes on additionalCode and on each coordinate serve queries that
		// filter or sort on those columns.
		for (String s : new String[] {
				"CREATE INDEX IDXBusStopsAdditionalCode ON transit_stop(additionalCode ASC);",
				"CREATE INDEX IDXBusStopsLatitude ON transit_stop(latitude ASC);",
				"CREATE INDEX IDXBusStopsLongitude ON transit_stop(longitude ASC);" }) {
			database.execSQL(s);
		}
			
		// favourite links to stops by primaryCode rather than _id, and a second favourite for the
		// same code replaces the first.
		database.execSQL(
				  "CREATE TABLE favourite ("
				+ "_id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE, "
				+ "nickname TEXT, "
				+ "primary_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
				+ "display_order  INTEGER(4) NOT NULL, "
				+ "  FOREIGN KEY (primary_code) REFERENCES transit_stop (primaryCode) "
				+ ");");
		// journey_leg can name journey before that table exists because SQLite resolves
		// foreign-key targets when rows change, not at CREATE TABLE.
		database.execSQL(
				  "CREATE TABLE journey_leg ("
				+ "_id INTEGER NOT NULL PRIMARY KEY, "
				+ "line_colour NUMERIC, "
				+ "line_name TEXT, "
				+ "headsign TEXT, "
				+ "stopcall_times_ok BOOLEAN, "
				+ "vehicle_type NUMERIC, "
				+ "polyline TEXT, "
				+ "distance NUMERIC, "
				+ "duration NUMERIC, "
				+ "summary_html TEXT, "
				+ "arrive_at INTEGER(4), "
				+ "depart_at INTEGER(4), "
				+ "journey_id INTEGER NOT NULL, "
				+ "reference_stop_id INTEGER, "
				+ "destination_id INTEGER NOT NULL, "
				+ "origin_id INTEGER NOT NULL, "
				+ " FOREIGN KEY (journey_id) REFERENCES journey (_id), "
				+ " FOREIGN KEY (reference_stop_id) REFERENCES transit_stop (_id), "
				+ " FOREIGN KEY (destination_id) REFERENCES transit_stop (_id), "
				+ " FOREIGN KEY (origin_id) REFERENCES transit_stop (_id)); ");
		database.execSQL(
				  "CREATE TABLE transit_stop_scheduled_call ("
				+ "_id INTEGER NOT NULL PRIMARY KEY,"
				+ "arrive_at INTEGER(4), "
				+ "depart_at INTEGER(4), "
				+ "leg_id INTEGER NOT NULL, "
				+ "stop_id INTEGER NOT NULL, "
				+ " FOREIGN KEY (leg_id) REFERENCES journey_leg (_id), "
				+ " FOREIGN KEY (stop_id) REFERENCES transit_stop (_id)); ");
		database.execSQL(
				  "CREATE TABLE directions_response ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "status TEXT, "
				+ "source_name TEXT, "
				+ "warnings_html TEXT, "
				+ "attributes_html TEXT "
				+ ");"); 
		database.execSQL(
				  "CREATE TABLE journey ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "depart_at INTEGER(4), "
				+ "arrive_at INTEGER(4), "
				+ "summary_html TEXT, "
				+ "duration NUMERIC, "
				+ "directions_response_id INTEGER NOT NULL, "
				+ "origin_id INTEGER NOT NULL, "
				+ "destination_id INTEGER NOT NULL, "
				+ " FOREIGN KEY (directions_response_id) REFERENCES directions_response (_id), "
				+ " FOREIGN KEY (origin_id) REFERENCES transit_stop (_id), "
				+ " FOREIGN KEY (destination_id) REFERENCES transit_stop (_id)); "); 
		database.execSQL(
				  "CREATE TABLE directions_request ("
				+ "_id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE, "
				+ "time INTEGER(4) NOT NULL, "
				+ "arrive_by INTEGER(1), "
				+ "options TEXT, "
				+ "origin TEXT, "
				+ "destination TEXT "
				+ ");"); 
		// The same SQL field is used here and in onUpgrade, so fresh and upgraded databases get
		// identical resource_status tables.
		database.execSQL(this.resourceStatusSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled; any other version pair leaves the schema
		// unchanged.
		if (1 == oldVersion && 2 == newVersion) {
			db.execSQL(this.resourceStatusSql);
			db.execSQL(
					  "ALTER TABLE transit_stop ADD COLUMN "
					+ "hasResourceStatus BOOLEAN;");
			// This purge runs straight after the schema change, outside the ten-day schedule, and
			// does not update the recorded purge time.
			deleteUnfavouritedStops(db);
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Both steps are skipped on a read-only database, where the purge's delete could not run.
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
			autoPurge(db);
		}
	}
	
	/**
	 * Purges at most once per ten days. A missing timestamp, read as -1, only records now as the
	 * baseline without deleting anything, so the first purge comes at least ten days after the
	 * first writable open.
	 */
	private void autoPurge(SQLiteDatabase db) {
		if (Flags.enabled) Log.i(LOG_TAG, "Checking whether to Auto Purge DB");
		SharedPreferences prefs = context.getSharedPreferences("fat_transit_purge", Context.MODE_PRIVATE);
		long lastPurgeIMillis = prefs.getLong("fat_transit_purge", -1);
		
		if (-1 == lastPurgeIMillis) {
			if (Flags.enabled) Log.i(LOG_TAG, "Never purged DB; setting initial marker.");
			recordPurgeTime();
		} else {
			Date lastPurge = new Date(lastPurgeIMillis);
			Date currentDate = new Date();
			// Integer division truncates to whole days; for example, 855,360,000 ms is 9.9 days
			// and gives 9, so no purge yet.
			long daysSincePurge = (currentDate.getTime() - lastPurge.getTime()) / (1000 * 60 * 60 * 24); //days

			if (Flags.enabled) Log.i(LOG_TAG, String.format("Last purged DB %d days ago", daysSincePurge));
			
			// If the clock has moved backwards the difference is negative and no purge runs.
			if (daysSincePurge >= 10) {
				if (Flags.enabled) Log.i(LOG_TAG, "Purging database.");
				deleteUnfavouritedStops(db);
				if (Flags.enabled) Log.i(LOG_TAG, "Purged database.");
				// The time is recorded only after the delete returns; if it throws, the next open
				// tries again.
				recordPurgeTime();
			} else {
				if (Flags.enabled) Log.i(LOG_TAG, "No need to purge.");
			}
		}
	}
	
	/**
	 * Deletes every transit_stop whose primaryCode is not in favourite and that no journey, leg or
	 * scheduled call refers to, and returns how many rows went.
	 */
	public int deleteUnfavouritedStops(SQLiteDatabase db) {
		int deleteCount;
		// One transaction covers reading the favourites and the delete; unless
		// setTransactionSuccessful is reached, endTransaction in the finally block rolls the
		// delete back.
		db.beginTransaction();

		try {
			StringBuilder stopsToPreserve = new StringBuilder();
			Cursor cursor = db.query("favourite", new String[] { "favourite.primary_code" }, null, null, null, null, null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						if (0 != stopsToPreserve.length()) {
							stopsToPreserve.append(",");
						}
						//note we MUST quote each PrimaryCode AND use this IN (x,y,z) form (primary key can be an alphanumeric string) 
						stopsToPreserve.append(DatabaseUtils.sqlEscapeString(cursor.getString(0)));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			
			// With favourites 'A1' and 'B2' the clause so far reads transit_stop.primaryCode NOT
			// IN ('A1','B2') AND, and the referenced-stop test is appended after it.
			if (0 < stopsToPreserve.length()) {
				stopsToPreserve.insert(0, "transit_stop.primaryCode NOT IN (");
				stopsToPreserve.append(") AND ");
			}
			// Stops that journeys, legs or scheduled calls still refer to are kept as well, since
			// deleting them would break those foreign keys; with no favourites this is the only
			// condition.
			stopsToPreserve.append("transit_stop._id NOT IN (SELECT origin_id FROM journey UNION SELECT destination_id FROM journey"
					+ " UNION SELECT origin_id FROM journey_leg UNION SELECT destination_id FROM journey_leg"
					+ " UNION SELECT reference_stop_id FROM journey_leg WHERE reference_stop_id IS NOT NULL"
					+ " UNION SELECT stop_id FROM transit_stop_scheduled_call)");
			// reference_stop_id is filtered for NULL because a NULL inside a NOT IN list makes the
			// test unknown for every stop, so nothing would be deleted.
			deleteCount = db.delete("transit_stop", stopsToPreserve.toString(), null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		if (Flags.enabled) Log.i(LOG_TAG, "Deleted " + deleteCount + " TransitStops from the local database");
		return deleteCount;
	}
	
	/**
	 * Writes the current time in milliseconds under the key and preferences file that autoPurge
	 * reads; apply saves it asynchronously.
	 */
	private void recordPurgeTime() {
		SharedPreferences prefs = context.getSharedPreferences("fat_transit_purge", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putLong("fat_transit_purge", (new Date()).getTime());
		e.apply();
	}
	
	/**
	 * timestamp defaults to the insert time in Unix seconds, which is why the mapper multiplies it
	 * by 1000 when reading.
	 */
	private final String resourceStatusSql =
			  "CREATE TABLE resource_status ("
			+ "_id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE, "
			+ "primary_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
			+ "status_text TEXT, "
			+ "timestamp INTEGER(4) NOT NULL DEFAULT (strftime('%s','now'))"
			+ ");";
}
