/*
 * Opens or creates the search history database and its single table; SQLiteOpenHelper calls
 * onCreate only when the file is new.
 */
package com.lanraren.buschecker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the map search queries that SearchHistory records: one row per distinct query.
 */
public class SearchHistoryOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "search_history.db";
	private static final int DATABASE_VERSION = 1;

	public SearchHistoryOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// QUERY is UNIQUE, so a plain insert of a query that is already stored fails rather than
		// adding a second row.
		db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, QUERY TEXT UNIQUE, DATE INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
