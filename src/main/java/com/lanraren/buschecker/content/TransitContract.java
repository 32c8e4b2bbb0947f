/*
 * Defines the provider's authority and, for each table, a content URI, the collection and
 * single-row MIME types, and helpers that build item URIs, so callers and
 * TransitDataContentProvider derive every route from the same base. Most tables address one row by
 * appending its numeric id to the table path. ResourceStatus instead addresses rows by a string
 * primary code in the second path segment, optionally followed by a full segment, and
 * getPrimaryCode reads that segment back out of a URI.
 */
package com.lanraren.buschecker.content;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanraren.buschecker.MyApplication;

import java.util.List;

/**
 * Contract class for interaction with TransitDataContentProvider.
 */
public class TransitContract {
    /**
     * Every content URI and MIME type below is built from this string, and the provider's URI
     * matcher registers its patterns under it, so changing it moves all routes together.
     */
    public static final String AUTHORITY = MyApplication.PACKAGE_NAME + ".transit_data_provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);


    public static final class Stop implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("stop").build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Returned by the provider's getType: the dir type for the bare table path, the item type
         * for a path ending in an id.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/stop";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/stop";
    }

    /**
     * Favourites are user-defined, with a custom display order.
     */
    public static final class Favourite implements BaseColumns {
        /**
         * Inserts here get a display_order of the current time unless the caller supplies one, and
         * changes to this table also notify the favourite_stop URI.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("favourite").build();

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/favourite";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/favourite";

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * FavouriteStops are a unified set of data containing columns sourced from the stop and
     * favourite rows.
     */
    public static final class FavouriteStop {
        /**
         * The provider serves this path only for queries and getType, and the id in
         * favourite_stop/# is matched against favourite._id, not a stop id.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("favourite_stop").build();

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/favourite_stop";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/favourite_stop";
    }

    public static final class ScheduledCall implements BaseColumns {
        /**
         * Besides call and call/<id>, the provider accepts call/<any>/<legId>, which returns every
         * call whose leg_id equals the last segment.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("call").build();


        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/call";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/call";

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Leg implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("leg").build();

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/leg";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/leg";

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class Journey implements BaseColumns {
        /**
         * Besides journey/<id>, the provider accepts journey/<any>/<responseId>, selecting
         * journeys by directions_response_id.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("journey").build();

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/journey";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/journey";

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

    }

    public static final class DirectionsResponse implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("directions_response").build();

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/directions_response";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/directions_response";

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class DirectionsRequest implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("directions_request").build();


        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/directions_request";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/directions_request";

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Rows are keyed by a string primary code rather than _id, so the helpers below put that code
     * in the path instead of a row id.
     */
    public static final class ResourceStatus implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("resource_status").build();

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/" + AUTHORITY + "/resource_status";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + AUTHORITY + "/resource_status";

        /**
         * The code is appended as one encoded path segment: buildUri("1234") yields
         * .../resource_status/1234, which the provider answers from the resource_status table
         * alone.
         */
        public static Uri buildUri(String nearbyStopId) {
            return CONTENT_URI.buildUpon().appendPath(nearbyStopId).build();
        }

        /**
         * Adds a trailing full segment, e.g. .../resource_status/1234/full, which the provider
         * answers with the stop joined to its favourite and resource status rows.
         */
        public static Uri buildFullUri(String nearbyStopId) {
            return CONTENT_URI.buildUpon().appendPath(nearbyStopId).appendPath("full").build();
        }

        /**
         * For .../resource_status/1234/full the segments are resource_status, 1234 and full, so
         * this returns 1234; a bare .../resource_status has one segment and yields null.
         */
        public static String getPrimaryCode(Uri uri) {
            List<String> pathSegments = uri.getPathSegments();
            // Segments: 0 = resource_status, 1 = primary code, 2 = full (optional)
            return pathSegments.size() > 1 ? pathSegments.get(1) : null;
        }
    }
}
