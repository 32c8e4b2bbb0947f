/*
 * Routes content URIs to SQLite tables reached through a TransitDatabaseHelper created in
 * onCreate. Every CRUD method first resolves the URI to an integer code through a shared
 * UriMatcher, whose hundreds digit picks the table and whose lower digits pick the path shape:
 * bare path, numeric id, parent id, or resource-status code with an optional full suffix. Queries
 * over stops and favourites go through prebuilt join builders so stop rows carry favourite
 * columns. Writes notify the matched URI; writes to favourites also notify the favourite_stop URI,
 * and single-row inserts, updates and deletes of favourites also broadcast a widget refresh.
 */
package com.lanraren.buschecker.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanraren.buschecker.BCAppWidgetProvider;

import java.util.Date;

/*
 * A content provider to provide generic CRUD operations on underlying data.
 */
public class TransitDataContentProvider extends ContentProvider {
    /**
     * Set in onCreate; each operation asks it for a readable or writable database per call rather
     * than caching one.
     */
    private TransitDatabaseHelper dbHelper;
    /**
     * Static so the pattern table is built once per process; each CRUD method switches on its
     * result, and an unmatched URI yields NO_MATCH and falls to a throwing default branch.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private static final SQLiteQueryBuilder FAVOURITE_JOIN_BUILDER;
    private static final SQLiteQueryBuilder STOP_LEFT_JOIN_BUILDER;

    static {
        // Inner join: only stops that have a favourite row appear, and the two tables name the
        // code column differently (primary_code versus primaryCode).
        FAVOURITE_JOIN_BUILDER = new SQLiteQueryBuilder();
        FAVOURITE_JOIN_BUILDER.setTables("favourite INNER JOIN transit_stop ON favourite.primary_code = transit_stop.primaryCode");

        // Left join: every stop appears, and favourite columns are null for a stop with no
        // favourite row, so a null there marks an unfavourited stop.
        STOP_LEFT_JOIN_BUILDER = new SQLiteQueryBuilder();
        STOP_LEFT_JOIN_BUILDER.setTables("transit_stop LEFT JOIN favourite ON transit_stop.primaryCode = favourite.primary_code");
    }


    /**
     * Only stop and favourite URIs get batched handling; the count returned is rows written for
     * stops, rows updated for favourites, and whatever the per-row default path reports for
     * anything else.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int rowsAffected = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case 100: { // stop
                // Insert every stop in one transaction, counting the rows actually written
                db.beginTransaction();
                try {
                    for (ContentValues v : values) {
                        // Insert and count insert for every succeeded insert
                        long rowInserted = db.insertWithOnConflict("transit_stop", null, v, SQLiteDatabase.CONFLICT_REPLACE);
                        // With CONFLICT_REPLACE a row that collides with a uniqueness constraint
                        // replaces the stored one instead of aborting the batch, so only rows
                        // SQLite could not write at all return -1 and go uncounted.
                        if (-1 != rowInserted) {
                            ++rowsAffected;
                        }
                    }
                    // Marks the batch for commit; if any insert throws, this is skipped and
                    // endTransaction in finally rolls back every stop from this call.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Notify interested endpoints if any row is added
                if (0 != rowsAffected) {
                    // One notification for the whole batch, sent after the commit, so observers
                    // see a single change rather than one per row.
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 700: { // favourite
                // Favourites update the fields of existing favourite rows, so we
                // manually issue an update and then notify any endpoints interested in
                // this and the favourite stop content Uri
                rowsAffected = updateFavourites(db, values);
                // Counts only rows whose primary_code matched an existing favourite; values
                // without a code are skipped. No widget broadcast is sent on this path, unlike the
                // single-row favourite writes.
                if (0 != rowsAffected) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    getContext().getContentResolver().notifyChange(TransitContract.FavouriteStop.CONTENT_URI, null);

                }
                break;
            }
            default: {

                // The base implementation calls insert once per element and sums the results, so
                // an unsupported URI still ends in insert's UnsupportedOperationException.
                rowsAffected = super.bulkInsert(uri, values);
            }
        }

        return rowsAffected;
    }

    /**
     * Only the clear_stops method does anything; any other name is ignored. The deletion is
     * delegated to the helper, and Stop observers are notified only when it reports at least one
     * removed row.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("clear_stops".equals(method)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            int rowsAffected = dbHelper.deleteUnfavouritedStops(db);

            if (rowsAffected > 0) {
                getContext().getContentResolver().notifyChange(TransitContract.Stop.CONTENT_URI, null);
            }
        }

        // Nothing is returned for any method name, so callers learn the outcome only through
        // change notifications.
        return null;
    }

    /**
     * Only bare table paths are accepted; id URIs such as stop/42 fall to the default branch and
     * throw, so single rows are deleted by passing a selection.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int rowsAffected = 0;

        switch (URI_MATCHER.match(uri)) {
            case 100: { // stop
                // A null selection makes SQLiteDatabase.delete remove every row in the table.
                rowsAffected = db.delete("transit_stop", selection, selectionArgs);
                break;
            }
            case 200: { // directions_request
                rowsAffected = db.delete("directions_request", selection, selectionArgs);
                break;
            }
            case 300: { // directions_response
                rowsAffected = db.delete("directions_response", selection, selectionArgs);
                break;
            }
            case 400: { // journey
                rowsAffected = db.delete("journey", selection, selectionArgs);
                break;
            }
            case 500: { // leg
                rowsAffected = db.delete("journey_leg", selection, selectionArgs);
                break;
            }
            case 600: { // call
                rowsAffected = db.delete("transit_stop_scheduled_call", selection, selectionArgs);
                break;
            }
            case 700: { // favourite
                rowsAffected = db.delete("favourite", selection, selectionArgs);
                if (rowsAffected > 0) {
                    // The favourite_stop join no longer yields rows whose favourite was deleted,
                    // so its observers are told as well as this URI's.
                    getContext().getContentResolver().notifyChange(TransitContract.FavouriteStop.CONTENT_URI, null);
                    BCAppWidgetProvider.sendRefreshBroadcast(getContext());
                }
                break;
            }
            case 900: { // resource_status
                rowsAffected = db.delete("resource_status", selection, selectionArgs);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }

        // With a null selection the whole table was targeted, so observers are notified even if it
        // was already empty; a filtered delete that matched nothing sends no notification.
        if (selection == null || (rowsAffected > 0)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }

    @Override
    public String getType(Uri uri) {
        // Maps each matcher code to the contract's MIME type; the parent-id and code-based shapes
        // (402, 602 and 901 to 904) report the item type.
        switch (URI_MATCHER.match(uri)) {
            case 100: {
                return TransitContract.Stop.CONTENT_TYPE_DIR;
            }
            case 101: {
                return TransitContract.Stop.CONTENT_TYPE_ITEM;
            }
            case 700: {
                return TransitContract.Favourite.CONTENT_TYPE_DIR;
            }
            case 701: {
                return TransitContract.Favourite.CONTENT_TYPE_ITEM;
            }
            case 800: {
                return TransitContract.FavouriteStop.CONTENT_TYPE_DIR;
            }
            case 801: {
                return TransitContract.FavouriteStop.CONTENT_TYPE_ITEM;
            }
            case 200: {
                return TransitContract.DirectionsRequest.CONTENT_TYPE_DIR;
            }
            case 201: {
                return TransitContract.DirectionsRequest.CONTENT_TYPE_ITEM;
            }
            case 300: {
                return TransitContract.DirectionsResponse.CONTENT_TYPE_DIR;
            }
            case 301: {
                return TransitContract.DirectionsResponse.CONTENT_TYPE_ITEM;
            }
            case 400: {
                return TransitContract.Journey.CONTENT_TYPE_DIR;
            }
            case 401: {
                return TransitContract.Journey.CONTENT_TYPE_ITEM;
            }
            case 402: {
                return TransitContract.Journey.CONTENT_TYPE_ITEM;
            }
            case 500: {
                return TransitContract.Leg.CONTENT_TYPE_DIR;
            }
            case 501: {
                return TransitContract.Leg.CONTENT_TYPE_ITEM;
            }
            case 600: {
                return TransitContract.ScheduledCall.CONTENT_TYPE_DIR;
            }
            case 601: {
                return TransitContract.ScheduledCall.CONTENT_TYPE_ITEM;
            }
            case 602: {
                return TransitContract.ScheduledCall.CONTENT_TYPE_ITEM;
            }
            case 900: {
                return TransitContract.ResourceStatus.CONTENT_TYPE_DIR;
            }
            case 901: {
                return TransitContract.ResourceStatus.CONTENT_TYPE_ITEM;
            }
            case 902: {
                return TransitContract.ResourceStatus.CONTENT_TYPE_ITEM;
            }
            case 903: {
                return TransitContract.ResourceStatus.CONTENT_TYPE_ITEM;
            }
            case 904: {
                return TransitContract.ResourceStatus.CONTENT_TYPE_ITEM;
            }
            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }
    }

    /**
     * Accepts only bare table paths; each branch inserts one row, throws SQLException when SQLite
     * returns a negative id, and builds the returned URI from the new id, except resource_status,
     * whose URI comes from its primary code. The matched URI is notified after the switch.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri returnUri;
        long _id;

        switch (URI_MATCHER.match(uri)) {
            case 100: { // stop
                _id = db.insert("transit_stop", null, values);

                // SQLiteDatabase.insert reports failure as -1 rather than throwing, so this turns
                // it into an exception for the caller.
                if (_id < 0){
                    throw new SQLException("Failed to insert row into transit_stop");
                }

                returnUri = TransitContract.Stop.buildUriWithId(_id);

                break;
            }
            case 200: { // directions_request
                _id = db.insert("directions_request", null, values);

                if (_id < 0){
                    throw new SQLException("Failed to insert row into directions_request");
                }

                returnUri = TransitContract.DirectionsRequest.buildUriWithId(_id);

                break;
            }
            case 300: { // directions_response
                _id = db.insert("directions_response", null, values);

                if (_id < 0){
                    throw new SQLException("Failed to insert row into directions_response");
                }

                returnUri = TransitContract.DirectionsResponse.buildUriWithId(_id);

                break;
            }
            case 400: { // journey
                _id = db.insert("journey", null, values);

                if (_id < 0){
                    throw new SQLException("Failed to insert row into journey");
                }

                returnUri = TransitContract.Journey.buildUriWithId(_id);

                break;
            }
            case 500: { // leg
                _id = db.insert("journey_leg", null, values);

                if (_id < 0){
                    throw new SQLException("Failed to insert row into journey_leg");
                }

                returnUri = TransitContract.Leg.buildUriWithId(_id);

                break;
            }
            case 600: { // call
                _id = db.insert("transit_stop_scheduled_call", null, values);

                if (_id < 0){
                    throw new SQLException("Failed to insert row into transit_stop_scheduled_call");
                }

                returnUri = TransitContract.ScheduledCall.buildUriWithId(_id);

                break;
            }
            case 700: { // favourite
                // A caller-supplied order is kept; otherwise the current time in milliseconds is
                // used, so a favourite added 1000 ms after another gets a display_order 1000
                // larger and sorts after it in ascending order.
                if (null != values && !values.containsKey("display_order")) {
                    values.put("display_order", new Date().getTime());
                }

                _id = db.insert("favourite", null, values);

                if (_id < 0){
                    throw new SQLException("Failed to insert row into favourite");
                }

                returnUri = TransitContract.Favourite.buildUriWithId(_id);

                // Notify any favourite stop endpoints
                getContext().getContentResolver().notifyChange(TransitContract.FavouriteStop.CONTENT_URI, null);
                // Update any widgets
                BCAppWidgetProvider.sendRefreshBroadcast(getContext());

                break;
            }
            case 900: { // resource_status
                _id = db.insert("resource_status", null, values);

                if (_id < 0){
                    throw new SQLException("Failed to insert row into resource_status");
                }

                // The returned URI is resource_status/<primary_code> rather than one built from
                // the row id, so the code supplied in the values becomes the path segment.
                returnUri = TransitContract.ResourceStatus.buildUri(values.getAsString("primary_code"));

                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }
        // Notify any endpoints
        getContext().getContentResolver().notifyChange(uri, null);

        return returnUri;
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper here; databases are requested from it by each operation, and
        // returning true reports a successful start.
        this.dbHelper = new TransitDatabaseHelper(getContext());

        return true;
    }

    /**
     * Bare paths pass the caller's selection, arguments and sort order through; id and parent-id
     * paths build their own where clause from the last segment and ignore the caller's selection
     * and arguments, while the resource-status code paths and favourite_stop/# combine both. Every
     * returned cursor watches the requested URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        long _id;

        switch (URI_MATCHER.match(uri)) {
            case 101: { // stop/#
                // Return stops but add favourite column if they have been favourited
                _id = ContentUris.parseId(uri);
                // The id is qualified with transit_stop because the joined favourite table has its
                // own _id column; the matcher's # guarantees digits, so parseId does not fail
                // here.
                retCursor = STOP_LEFT_JOIN_BUILDER.query(dbHelper.getReadableDatabase(),
                        projection,
                        "transit_stop._id = " + _id,
                        null,
                        null,
                        null,
                        sortOrder);

                break;
            }
            // Caller column names that exist in both joined tables, such as _id, must be qualified
            // in projection and selection or SQLite reports an ambiguous column.
            case 100: { // stop
                // Return stops but add favourite column if they have been favourited
                retCursor = STOP_LEFT_JOIN_BUILDER.query(dbHelper.getReadableDatabase(),
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);

                break;
            }
            case 700: { // favourite
                retCursor = dbHelper.getReadableDatabase().query(
                    "favourite",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 701: { // favourite/#
                _id = ContentUris.parseId(uri);
                retCursor = dbHelper.getReadableDatabase().query(
                    "favourite",
                    projection,
                    "favourite._id = " + _id,
                    null,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 800: { // favourite_stop
                // Return singles and collections with querying on the joined set
                retCursor = queryFavouriteStops(projection, null, selection, selectionArgs, sortOrder);

                break;
            }
            case 801: { // favourite_stop/#
                // The id in the uri is the favourite id, so the where clause is
                // prefixed with the favourite table name.
                _id = ContentUris.parseId(uri);
                // queryFavouriteStops ANDs this id filter with any caller selection, so
                // favourite_stop/7 with selection transit_stop.primaryCode = ? yields
                // favourite._id = 7 AND transit_stop.primaryCode = ?.
                retCursor = queryFavouriteStops(projection, "favourite._id = " + _id, selection, selectionArgs, sortOrder);

                break;
            }
            case 200: { // directions_request
                retCursor = dbHelper.getReadableDatabase().query(
                    "directions_request",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 201: { // directions_request/#
                _id = ContentUris.parseId(uri);
                retCursor = dbHelper.getReadableDatabase().query(
                    "directions_request",
                    projection,
                    "directions_request._id = " + _id,
                    null,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 300: { // directions_response
                retCursor = dbHelper.getReadableDatabase().query(
                    "directions_response",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 301: { // directions_response/#
                _id = ContentUris.parseId(uri);
                retCursor = dbHelper.getReadableDatabase().query(
                    "directions_response",
                    projection,
                    "directions_response._id = " + _id,
                    null,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 400: { // journey
                retCursor = dbHelper.getReadableDatabase().query(
                    "journey",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 401: { // journey/#
                _id = ContentUris.parseId(uri);
                retCursor = dbHelper.getReadableDatabase().query(
                    "journey",
                    projection,
                    "_id = " + _id,
                    null,
                    null,
                    null,
                    sortOrder);

                break;
            }
            // The middle segment is matched by * but never read; parseId takes the last segment,
            // so journey/x/15 returns every journey whose directions_response_id is 15.
            case 402: { // journey/*/#
                _id = ContentUris.parseId(uri);
                retCursor = dbHelper.getReadableDatabase().query(
                    "journey",
                    projection,
                    "directions_response_id = " + _id,
                    null,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 500: { // leg
                retCursor = dbHelper.getReadableDatabase().query(
                    "journey_leg",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 501: { // leg/#
                _id = ContentUris.parseId(uri);
                retCursor = dbHelper.getReadableDatabase().query(
                    "journey_leg",
                    projection,
                    "_id = " + _id,
                    null,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 600: { // call
                retCursor = dbHelper.getReadableDatabase().query(
                    "transit_stop_scheduled_call",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 601: { // call/#
                _id = ContentUris.parseId(uri);
                retCursor = dbHelper.getReadableDatabase().query(
                    "transit_stop_scheduled_call",
                    projection,
                    "_id = " + _id,
                    null,
                    null,
                    null,
                    sortOrder);

                break;
            }
            // As with journey/*/#, the last segment is the parent's id, here the leg's, and the
            // middle segment is not used.
            case 602: { // call/*/#
                _id = ContentUris.parseId(uri);
                // Unlike the other id branches this binds the id as an argument instead of
                // concatenating it; the rows matched are the same.
                retCursor = dbHelper.getReadableDatabase().query(
                    "transit_stop_scheduled_call",
                    projection,
                    "leg_id = ?",
                    new String[] { String.valueOf(_id) },
                    null,
                    null,
                    sortOrder);

                break;
            }
            case 900: { // resource_status
            	retCursor = dbHelper.getReadableDatabase().query(
                    "resource_status",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

                break;
            }
            // Numeric and non-numeric codes reach different matcher codes but get identical
            // handling here, so which pattern wins does not change the result.
            case 903 :
            case 901 : {
                String resourceStatusId = TransitContract.ResourceStatus.getPrimaryCode(uri);
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("resource_status");
                // SQLiteQueryBuilder wraps this fixed clause and any caller selection in
                // parentheses and joins them with AND, so the code filter always applies.
                builder.appendWhere("primary_code = ");
                // The code is written as a quoted SQL string literal, so resource_status/1234
                // compares primary_code with the literal '1234'.
                builder.appendWhereEscapeString(resourceStatusId);
                retCursor = builder.query(dbHelper.getReadableDatabase(),
                                          projection,
                                          selection,
                                          selectionArgs,
                                          null,
                                          null,
                                          sortOrder);

                break;
            }
            case 904:
            case 902: {
                String stopId = TransitContract.ResourceStatus.getPrimaryCode(uri);

                // Return stops but add favourite column if they have been favourited
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                // Stops drive both left joins, so a stop with no favourite or no resource_status
                // row is still returned with those columns null; filtering on
                // transit_stop.primaryCode finds the stop even before any status row exists.
                builder.setTables("(transit_stop LEFT JOIN favourite ON transit_stop.primaryCode = favourite.primary_code)  LEFT JOIN resource_status ON transit_stop.primaryCode = resource_status.primary_code");
                builder.appendWhere("transit_stop.primaryCode = ");
                builder.appendWhereEscapeString(stopId);
                retCursor = builder.query(dbHelper.getReadableDatabase(),
                                          projection,
                                          selection,
                                          selectionArgs,
                                          null,
                                          null,
                                          sortOrder);
                
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unsupported uri: " + uri);
            }
        }

        if (retCursor != null) {
            // Registers the cursor for changes to the requested URI, so the notifyChange calls in
            // the write methods reach its observers.
            retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return retCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like delete, only bare table paths are accepted and rows are chosen purely by the
        // caller's selection; a null selection updates every row in the table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsAffected;

        switch (URI_MATCHER.match(uri)) {
            case 100: { // stop
                rowsAffected = db.update("transit_stop", values, selection, selectionArgs);

                break;
            }
            case 300: { // directions_response
                rowsAffected = db.update("directions_response", values, selection, selectionArgs);

                break;
            }
            case 200: { // directions_request
                rowsAffected = db.update("directions_request", values, selection, selectionArgs);

                break;
            }
            case 400: { // journey
                rowsAffected = db.update("journey", values, selection, selectionArgs);

                break;
            }
            case 500: { // leg
                rowsAffected = db.update("journey_leg", values, selection, selectionArgs);

                break;
            }
            case 600: { // call
                rowsAffected = db.update("transit_stop_scheduled_call", values, selection, selectionArgs);

                break;
            }
            case 700: { // favourite
                // Favourite changes can alter the favourite_stop join and widget contents, so
                // those are refreshed only when a row actually changed.
                rowsAffected = db.update("favourite", values, selection, selectionArgs);

                if (rowsAffected > 0) {
                    getContext().getContentResolver().notifyChange(TransitContract.FavouriteStop.CONTENT_URI, null);
                    BCAppWidgetProvider.sendRefreshBroadcast(getContext());
                }

                break;
            }
            case 900: { // resource_status
                rowsAffected = db.update("resource_status", values, selection, selectionArgs);

                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }

        // Skip notifying anything on a no-op
        if (selection == null || rowsAffected != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }


    /**
     * Builds the where clause from an optional id filter and the caller's selection: both present
     * are joined with AND, one present is used alone, and both empty leave an empty clause, which
     * the builder omits so every favourited stop is returned. Caller arguments bind only to
     * placeholders in selection, since the id filter has none.
     */
    private Cursor queryFavouriteStops(String[] projection, String idSelection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder whereClause = new StringBuilder();
        if (!TextUtils.isEmpty(idSelection)) {
            whereClause.append(idSelection);
        }

        if(!TextUtils.isEmpty(selection)) {
            if (0 != whereClause.length()){
                whereClause.append(" AND ");
            }
            whereClause.append(selection);
        }

        return FAVOURITE_JOIN_BUILDER.query(dbHelper.getReadableDatabase(), projection, whereClause.toString(), selectionArgs, null, null, sortOrder);
    }

    // This is basically a bulkUpdate of the favourites table, keyed by primary code. Returns the number of rows updated.
    private int updateFavourites(SQLiteDatabase db, ContentValues[] values) {
        int rowsAffected = 0;

        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                // Each element is changed in place: primary_code is removed before the update, so
                // the caller's ContentValues no longer hold it afterwards. A code that matches no
                // favourite adds zero to the count.
                String primaryCode = v.getAsString("primary_code");
                // Empty key will not be unique so skip any updates
                if (TextUtils.isEmpty(primaryCode)) {
                    continue;
                } else {
                    // Updates without the primary code since we are using it in the where clause
                    v.remove("primary_code");
                }

                // Update and count updated rows for every succeeded update
                rowsAffected += db.update(   "favourite",
                                            v,
                                            "primary_code = ?",
                                            new String[]{primaryCode});

            }
            // All updates commit together; an exception from any element skips this and rolls back
            // the earlier ones too.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return rowsAffected;
    }

    /**
     * Codes are grouped by table in hundreds; a units digit of 0 means the bare table path and 1 a
     * numeric id, while 2 marks a parent-id path or, for resource_status, the full suffix.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(TransitContract.AUTHORITY, "stop", 100);
        uriMatcher.addURI(TransitContract.AUTHORITY, "stop/#", 101);

        uriMatcher.addURI(TransitContract.AUTHORITY, "favourite", 700);
        uriMatcher.addURI(TransitContract.AUTHORITY, "favourite/#", 701);

        uriMatcher.addURI(TransitContract.AUTHORITY, "favourite_stop", 800);
        uriMatcher.addURI(TransitContract.AUTHORITY, "favourite_stop/#", 801);

        uriMatcher.addURI(TransitContract.AUTHORITY, "directions_request", 200);
        uriMatcher.addURI(TransitContract.AUTHORITY, "directions_request/#", 201);

        uriMatcher.addURI(TransitContract.AUTHORITY, "directions_response", 300);
        uriMatcher.addURI(TransitContract.AUTHORITY, "directions_response/#", 301);

        uriMatcher.addURI(TransitContract.AUTHORITY, "journey", 400);
        uriMatcher.addURI(TransitContract.AUTHORITY, "journey/#", 401);
        uriMatcher.addURI(TransitContract.AUTHORITY, "journey/*/#", 402);

        uriMatcher.addURI(TransitContract.AUTHORITY, "leg", 500);
        uriMatcher.addURI(TransitContract.AUTHORITY, "leg/#", 501);

        uriMatcher.addURI(TransitContract.AUTHORITY, "call", 600);
        uriMatcher.addURI(TransitContract.AUTHORITY, "call/#", 601);
        uriMatcher.addURI(TransitContract.AUTHORITY, "call/*/#", 602);

        uriMatcher.addURI(TransitContract.AUTHORITY, "resource_status", 900);
        // Tokenizing drops the trailing slash, so this pattern is resource_status/<digits>;
        // children are tried in registration order, so numeric codes hit 901 and 902 before the *
        // patterns 903 and 904.
        uriMatcher.addURI(TransitContract.AUTHORITY, "resource_status/#/", 901);
        uriMatcher.addURI(TransitContract.AUTHORITY, "resource_status/#/full", 902);
        uriMatcher.addURI(TransitContract.AUTHORITY, "resource_status/*/", 903);
        uriMatcher.addURI(TransitContract.AUTHORITY, "resource_status/*/full", 904);

        return uriMatcher;
    }
}
