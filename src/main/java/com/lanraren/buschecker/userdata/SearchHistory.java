/*
 * Stores typed search queries in the search_history SQLite table through one writable database,
 * opened on the first getInstance. addQuery inserts the text with the current time and then prunes
 * the table to its 20 newest rows by _id. getQueries returns the texts newest first, and
 * clearQueries deletes every row.
 */
package com.lanraren.buschecker.userdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.database.SearchHistoryOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// singleton
public class SearchHistory
{
    private SQLiteDatabase database;

    private static SearchHistory instance = null;

    static public SearchHistory getInstance()
    {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    private SearchHistory()
    {
        database = new SearchHistoryOpenHelper(MyApplication.appConfig.getContext()).getWritableDatabase();
    }

    private void pruneOldQueries()
    {
        // Rows are counted first so the delete runs only when more than 20 exist.
        long numQueries = DatabaseUtils.queryNumEntries(database, "search_history");
        if (numQueries > 20L) {

            StringBuilder whereClause = new StringBuilder();
            whereClause.append("_id");
            whereClause.append(" IN (");
            whereClause.append(    "SELECT ");
            whereClause.append(    "_id");
            whereClause.append(    " FROM ");
            whereClause.append(    "search_history");
            whereClause.append(    " ORDER BY ");
            whereClause.append(    "_id");
            // SQLite reads LIMIT -1 as no limit, so the subquery selects every _id after the 20
            // highest; with 23 rows, the 3 oldest are deleted.
            whereClause.append(    " DESC LIMIT -1 OFFSET ").append(20);
            whereClause.append(")");

            database.delete("search_history", whereClause.toString(), null);
        }
    }

    public void addQuery(String query)
    {
        // Null or empty text is not stored.
        if (query == null || query.length() <= 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("QUERY", query);
        values.put("DATE", new Date().getTime());

        int conflictResolutionStrategy = SQLiteDatabase.CONFLICT_REPLACE; // replace an existing row on conflict
        database.insertWithOnConflict("search_history", null, values, conflictResolutionStrategy);

        pruneOldQueries();
    }

    public List<String> getQueries()
    {
        String orderBy = "_id" + " DESC";
        Cursor cursor = database.query("search_history", null, null, null, null, null, orderBy);

        List<String> queries = new ArrayList<String>();

        int indexOfQuery = cursor.getColumnIndex("QUERY");

        // Walks the rows from newest to oldest. On an empty table the cursor is already after the
        // last row, so the loop ends at once.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            queries.add(cursor.getString(indexOfQuery));
        }

        return queries;
    }

    public void clearQueries()
    {
        database.delete("search_history", null, null);
    }
}
