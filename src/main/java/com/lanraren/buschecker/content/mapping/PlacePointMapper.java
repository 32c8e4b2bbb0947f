/*
 * Converts between PlacePoint objects and database rows. Writing fills the shared columns and,
 * when the object is a TransitStop, a TS discriminator plus the stop-only columns; other objects
 * get PP. Reading uses the discriminator to choose the class, fills stop-only fields and then the
 * shared ones, and finds columns by name through a ColumnIndexes built once per cursor. Rows that
 * also carry favourite or resource_status columns therefore yield a nickname or status too.
 */
package com.lanraren.buschecker.content.mapping;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.device.AppUtils;

import com.google.gson.Gson;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.PlacePointTypes;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlacePointMapper {
	
	/**
	 * Builds the index lookup once and reuses it for every row. A null or empty cursor gives an
	 * empty list, never null, and rows with an unknown discriminator add null entries.
	 */
	public static List<PlacePoint> readPlacePoints(Cursor cursor) {
		List<PlacePoint> r = null;
		if(cursor!=null) {
			if(cursor.moveToFirst()) {
				r = new ArrayList<>(cursor.getCount());
				ColumnIndexes ix = columnIndexesOf(cursor);
				do {
					r.add(readPlacePoint(cursor, ix));
				}
				while (cursor.moveToNext());
			}
		}
		if (r == null) {
			r = new ArrayList<>(0);
		}
		return r;
	}
	
	/**
	 * A null source gives empty ContentValues. An empty locality, a null type and empty route
	 * strings are left out, so an update keeps those columns as they were and an insert leaves
	 * them NULL.
	 */
	public static ContentValues toContentValues(PlacePoint source) {
		ContentValues cv = new ContentValues();
		if(source != null) {
			cv.put("primaryCode", source.primaryCode);
			cv.put("name", source.name);
			cv.put("longitude", source.lng);
			cv.put("latitude", source.lat);
			if (!TextUtils.isEmpty(source.localityName)) {
				cv.put("localityName", source.localityName);
			}
			if (source.placePointType != null) {
				cv.put("placePointType", source.placePointType.getValue());
			}
			// Booleans are stored as 1 or 0, matching the nonzero tests used when reading.
			cv.put("userDefFave", (source.isUserDefinedFavorite ? 1 : 0));
			cv.put("hasResourceStatus", (source.hasResourceStatus ? 1 : 0));
			
			//Test for and apply TransitStop properties
			TransitStop transitStop = AppUtils.cast(source, TransitStop.class);
			// A null result from the cast marks a plain place point.
			if (transitStop == null) {
				cv.put("discriminator", "PP");
			} else {
				cv.put("discriminator", "TS");
				cv.put("additionalCode", transitStop.additionalCode);
				cv.put("bearing", transitStop.getBearing());
				cv.put("stopIndicator", transitStop.stopIndicator);
				cv.put("towards", transitStop.directionName);
				cv.put("isClosed", (transitStop.isClosed ? 1 : 0));
				cv.put("arrivalsProviders", transitStop.arrivalsProviders);
				cv.put("hideFromGeoSearch", (transitStop.hideFromGeoSearch? 1 : 0));
				cv.put("smsCode", transitStop.smsCode);
				String routeNamesCommaSeparated = transitStop.getCommaSeparatedStringFromRouteNames();
				if (!TextUtils.isEmpty(routeNamesCommaSeparated)) {
					cv.put("routeNames", routeNamesCommaSeparated);
				}
				String routeIDsCommaSeparated = transitStop.getCommaSeparatedStringFromRouteIDs();
				if (!TextUtils.isEmpty(routeIDsCommaSeparated)) {
					cv.put("routeIDs", routeIDsCommaSeparated);
				}
				if (transitStop.routeHints != null) {
					// Route hints are stored as JSON and read back by parseRouteHints.
					Gson gson = new Gson();
					String serializedRouteHints = gson.toJson(transitStop.routeHints);
					cv.put("servicesAsJSON", serializedRouteHints);
				}
				if (transitStop.getStopMode() != null) {
					cv.put("stopMode", transitStop.getStopMode().getValue());
				}
			}
		}
		return cv;
	}
	
	/**
	 * Keeps list order. A null list gives an empty array, and a null element gives empty
	 * ContentValues in its slot.
	 */
	public static ContentValues[] toContentValuesArray(List<PlacePoint> list) {
		ContentValues[] cv;
		if(list == null) {
			cv = new ContentValues[0];
		} else {
			cv = new ContentValues[list.size()];
			int i = 0;
			for(PlacePoint element : list) {
				cv[i] = toContentValues(element);
				i++;
			}
	    }
		return cv;
	}
	
	/**
	 * Pass null for ix to have it built from this cursor; callers reading many rows pass one
	 * shared instance. Reads only the current row, and gives null for a null cursor or a
	 * discriminator other than PP or TS.
	 */
	public static PlacePoint readPlacePoint(Cursor cursor, ColumnIndexes ix) {
		PlacePoint r = null;
		if(cursor != null) {
			if(ix == null) {
				ix = columnIndexesOf(cursor);
			}
			String discriminator = cursor.getString(ix.discriminatorIndex);

			if ("PP".equals(discriminator)) {
				r = new PlacePoint();
			} else if ("TS".equals(discriminator)) {
				TransitStop transitStop = new TransitStop();
				// Stop-only fields are filled first, then the shared fields below fill the same
				// object.
				fillTransitStop(cursor, ix, transitStop);
				r = transitStop;
			}
			if (null != r) {
				fillPlacePoint(cursor, ix, r);
			}
		}
		return r;
	} 
	
	public static boolean isTransitStopRow(Cursor cursor, ColumnIndexes ix) {
		return "TS".equals(cursor.getString(ix.discriminatorIndex));
	}
	
	private static void fillPlacePoint(Cursor cursor, ColumnIndexes ix, PlacePoint r) {
		r.primaryCode = cursor.getString(ix.primaryCodeIndex);
		r.name = cursor.getString(ix.nameIndex);
		r.lat = cursor.getDouble(ix.latitudeIndex);
		r.lng = cursor.getDouble(ix.longitudeIndex);
		// A NULL locality becomes an empty string, in line with toContentValues, which skips empty
		// localities.
		r.localityName = AppUtils.nullToEmpty(cursor.getString(ix.localityNameIndex));
		r.placePointType = readPlacePointType(cursor, ix);
		r.isUserDefinedFavorite = (cursor.getInt(ix.userDefFaveIndex) != 0);
		r.hasResourceStatus = (cursor.getInt(ix.hasResourceStatusIndex) != 0);
		// nickname appears only when the query supplies that column, such as a join with
		// favourite.
		if(ix.nicknameIndex != -1) {
			r.nickname = cursor.getString(ix.nicknameIndex);
		}
		//Populate status if present in the cursor
		if (-1 != ix.statusTextIndex) {
			r.resourceStatus = cursor.getString(ix.statusTextIndex);
		}
		if (-1 != ix.timestampIndex) {
			// The column holds Unix seconds, so 90 becomes 90,000 ms.
			r.resourceStatusTimestamp = new Date(1000L * cursor.getLong(ix.timestampIndex));
		}
	}
	
	private static void fillTransitStop(Cursor cursor, ColumnIndexes ix, TransitStop r) {
		r.additionalCode = cursor.getString(ix.additionalCodeIndex);
		r.setBearing(cursor.getInt(ix.bearingIndex));
		r.stopIndicator = cursor.getString(ix.stopIndicatorIndex);
		r.directionName = cursor.getString(ix.towardsIndex);
		r.isClosed = (cursor.getInt(ix.isClosedIndex) != 0);
		r.arrivalsProviders = cursor.getInt(ix.arrivalsProvidersIndex);
		r.hideFromGeoSearch = (cursor.getInt(ix.hideFromGeoSearchIndex) != 0);
		r.smsCode = cursor.getString(ix.smsCodeIndex);
		
		// Route IDs and route names are passed together to rebuild the route summaries.
		r.putRouteSummariesFromCommaSeparatedStrings(cursor.getString(ix.routeIdsIndex), cursor.getString(ix.routeNamesIndex));
		
		r.routeHints = parseRouteHints(cursor.getString(ix.servicesAsJsonIndex));
		r.setStopMode(readVehicleType(cursor, ix));
	}
	
	public static VehicleTypes readVehicleType(Cursor cursor, ColumnIndexes ix) {
		// Checking isNull keeps a NULL column as null instead of the 0 that getInt would return.
		return cursor.isNull(ix.stopModeIndex) ? null : VehicleTypes.fromValue(cursor.getInt(ix.stopModeIndex));
	}
	public static PlacePointTypes readPlacePointType(Cursor cursor, ColumnIndexes ix) {
		return cursor.isNull(ix.placePointTypeIndex) ? null : PlacePointTypes.fromValue(cursor.getInt(ix.placePointTypeIndex));
	}
	/**
	 * A null or empty string gives an empty list; otherwise Gson reads the string as
	 * ArrayList<TransitStopRouteHint> through the RouteHintListType token, which keeps the element
	 * type that erasure would lose.
	 */
	public static ArrayList<TransitStopRouteHint> parseRouteHints(String json) {
		if(TextUtils.isEmpty(json)) {
			return new ArrayList<>();
		}
		com.google.gson.Gson serializer = new com.google.gson.Gson();
		Type listOfStops = new RouteHintListType().getType();
		return serializer.fromJson(json, listOfStops);
	}
	public static ColumnIndexes columnIndexesOf(Cursor cursor) {
		return new ColumnIndexes(cursor);
	}
	
	/**
	 * Holds column positions looked up by name once per cursor, with -1 for any missing column.
	 * Only nickname, status_text and timestamp are checked for -1 before use, so the other columns
	 * must be in the projection.
	 */
	public static class ColumnIndexes {
		
		public ColumnIndexes(Cursor cursor) {
			this.discriminatorIndex = cursor.getColumnIndex("discriminator");
			this.primaryCodeIndex = cursor.getColumnIndex("primaryCode");
			this.additionalCodeIndex = cursor.getColumnIndex("additionalCode");
			this.nameIndex = cursor.getColumnIndex("name");
			this.longitudeIndex = cursor.getColumnIndex("longitude");
			this.latitudeIndex = cursor.getColumnIndex("latitude");
			this.localityNameIndex = cursor.getColumnIndex("localityName");
			this.routeNamesIndex = cursor.getColumnIndex("routeNames");
			this.routeIdsIndex = cursor.getColumnIndex("routeIDs");
			this.stopIndicatorIndex = cursor.getColumnIndex("stopIndicator");
			this.towardsIndex = cursor.getColumnIndex("towards");
			this.isClosedIndex = cursor.getColumnIndex("isClosed");
			this.hideFromGeoSearchIndex = cursor.getColumnIndex("hideFromGeoSearch");
			this.arrivalsProvidersIndex = cursor.getColumnIndex("arrivalsProviders");
			this.servicesAsJsonIndex = cursor.getColumnIndex("servicesAsJSON");
			this.smsCodeIndex = cursor.getColumnIndex("smsCode");
			
			this.bearingIndex = cursor.getColumnIndex("bearing");
			this.placePointTypeIndex = cursor.getColumnIndex("placePointType");
			this.stopModeIndex = cursor.getColumnIndex("stopMode");
			this.userDefFaveIndex = cursor.getColumnIndex("userDefFave");
			this.hasResourceStatusIndex = cursor.getColumnIndex("hasResourceStatus");
			
			//These indexes will be -1 if they're not present in a Cursor that otherwise uses the field.
			this.nicknameIndex = cursor.getColumnIndex("nickname");
			this.statusTextIndex = cursor.getColumnIndex("status_text");
			this.timestampIndex = cursor.getColumnIndex("timestamp");
		}

		public final int discriminatorIndex;
		public final int primaryCodeIndex;
		public final int nameIndex;
		public final int longitudeIndex;
		public final int latitudeIndex;
		public final int localityNameIndex;
		public final int nicknameIndex;
		public final int userDefFaveIndex;
		public final int placePointTypeIndex;
		
		public final int additionalCodeIndex;
		public final int stopIndicatorIndex;
		public final int routeNamesIndex;
		public final int routeIdsIndex;
		public final int towardsIndex;
		public final int hideFromGeoSearchIndex;
		public final int smsCodeIndex;
		public final int isClosedIndex;
		public final int stopModeIndex;
		public final int bearingIndex;
		public final int arrivalsProvidersIndex;
		public final int servicesAsJsonIndex;
		public final int hasResourceStatusIndex;
		public final int statusTextIndex;
		public final int timestampIndex;
	}
}
