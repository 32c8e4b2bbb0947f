/*
 * Stores one filter per stop and board key as a JSON array string. setFilterForStopBoard encodes
 * the values and upserts the row, and getFilterForStopBoard decodes it back into strings.
 */
package com.lanraren.buschecker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the group filters chosen on each stop board, per stop and board key.
 */
public class StopBoardFilterDb extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "stop_board_filters.db";
	private static final int DATABASE_VERSION = 1;

	public StopBoardFilterDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ON CONFLICT REPLACE on the composite key makes a second insert for the same stop and
		// board replace the old row.
		db.execSQL("CREATE TABLE stop_board_filter (stop_id TEXT NOT NULL, board_key TEXT NOT NULL, filter_values TEXT, "
				+ "PRIMARY KEY (stop_id, board_key) ON CONFLICT REPLACE);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String[] getFilterForStopBoard(String stopId, String key) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT filter_values FROM stop_board_filter WHERE stop_id = ? AND board_key = ?", new String[] { stopId, key });
		try {
			// A missing row gives an empty array, the same result as a saved empty filter.
			if (!cursor.moveToFirst()) {
				return new String[0];
			}
			JSONArray array = new JSONArray(cursor.getString(0));
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++) {
				values[i] = array.getString(i);
			}
			return values;
		} catch (JSONException e) {
			return new String[0];
		} finally {
			// Runs on every path, including both early returns.
			cursor.close();
		}
	}

	public void setFilterForStopBoard(String stopId, String key, String[] values) {
		ContentValues row = new ContentValues();
		row.put("stop_id", stopId);
		row.put("board_key", key);
		JSONArray array = new JSONArray();
		// Example: the values A and B are stored as the text ["A","B"].
		for (String value : values) {
			array.put(value);
		}
		row.put("filter_values", array.toString());
		getWritableDatabase().insert("stop_board_filter", null, row);
	}
}
