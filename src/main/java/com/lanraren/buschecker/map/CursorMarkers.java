/*
 * Keeps one map marker per place-point row read from a database cursor, keyed by the row's primary
 * code, and a reverse map so a clicked marker can be turned back into a PlacePoint. loadMarkers
 * walks the cursor and calls updateMarker per row; updateMarker and replaceMarker read whichever
 * row the cursor is on. Both maps change together: each put or remove in one is matched in the
 * other.
 */
package com.lanraren.buschecker.map;

import android.content.Context;
import android.database.Cursor;

import com.lanraren.buschecker.content.PlacePointQueries;
import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class CursorMarkers
{
	private HashMap<String, Marker> markersByKey = new HashMap<String, Marker>();
	private HashMap<Marker, String> keysByMarker = new HashMap<Marker, String>();
	private PlacePointMarkerFactory markerFactory;

	public CursorMarkers(PlacePointMarkerFactory markerFactory)
	{
		this.markerFactory = markerFactory;
	}


	/**
	 * Creates a marker for a new key, keeps an existing one, or with forceRefresh replaces it. A
	 * null map or cursor does nothing, and null indexes are looked up from the cursor on every
	 * call.
	 */
	public void updateMarker(GoogleMap googleMap, Cursor cursor, PlacePointMapper.ColumnIndexes indexes, boolean forceRefresh)
	{
		if (googleMap != null && cursor != null)
		{
			if( indexes == null )
			{
				indexes = PlacePointMapper.columnIndexesOf(cursor);
			}
			String uniqueKey = cursor.getString(indexes.primaryCodeIndex);
			Marker existingMarker = markersByKey.get(uniqueKey);
			if (existingMarker != null)
			{
				if( forceRefresh )
				{
					// we already have a marker for this key, however a refresh was requested (so create a new one)
					keysByMarker.remove(existingMarker);
					existingMarker.remove();
					existingMarker = markerFactory.createMarkerFromCursor(googleMap, cursor, indexes );
				}
			}
			else
			{
				existingMarker = markerFactory.createMarkerFromCursor(googleMap, cursor, indexes );
			}

			// For an unchanged marker these puts leave both maps as they were.
			markersByKey.put(uniqueKey, existingMarker);
			keysByMarker.put(existingMarker, uniqueKey);
		}
	}

	public void clearMarkers()
	{
		for (Marker marker : markersByKey.values())
		{
			marker.remove();
		}
		markersByKey.clear();
		keysByMarker.clear();
	}

	public void replaceMarker(GoogleMap googleMap, Cursor cursor, PlacePointMapper.ColumnIndexes indexes)
	{
		if (googleMap != null && cursor != null)
		{
			if( indexes == null )
			{
				indexes = PlacePointMapper.columnIndexesOf(cursor);
			}
			// NB: Replace forces a re-creation of the marker rather than using the cache:
			String uniqueKey = cursor.getString(indexes.primaryCodeIndex);
			Marker existingMarker = markersByKey.get(uniqueKey);
			// Unlike updateMarker, a key with no marker yet is left without one.
			if (existingMarker != null)
			{
				keysByMarker.remove(existingMarker);
				existingMarker.remove();
				existingMarker = markerFactory.createMarkerFromCursor(googleMap, cursor, indexes );
				markersByKey.put(uniqueKey, existingMarker);
				keysByMarker.put(existingMarker, uniqueKey);
			}
		}
	}

	public void loadMarkers(GoogleMap googleMap, Cursor cursor, boolean forceRefresh)
	{
		if (cursor != null)
		{
			// moveToFirst is false on an empty cursor, so nothing is added; the column indexes are
			// computed once and shared by every row.
			if( cursor.moveToFirst() )
			{
				PlacePointMapper.ColumnIndexes indexes = PlacePointMapper.columnIndexesOf(cursor);

				do
				{
					updateMarker(googleMap, cursor, indexes, forceRefresh);
				} while (cursor.moveToNext());
			}
		}
	}

	/**
	 * Shows the info window of every visible marker; hidden markers are skipped.
	 */
	public void updateVisibility()
	{
		for (Marker marker : markersByKey.values())
		{
			if (marker.isVisible())
			{
				marker.showInfoWindow();
			}
		}
	}

	/**
	 * Closes the info window that showMarkerForKey opened.
	 */
	public void clearHighlight()
	{
		for (Marker marker : markersByKey.values())
		{
			marker.hideInfoWindow();
		}
	}

	public void showMarkerForKey(String key) {
		Marker marker = markersByKey.get(key);
		if (marker != null)
		{
			if (marker.isVisible())
			{
				marker.showInfoWindow();
			}
		}
	}

	public PlacePoint getPlacePoint(Context context, Marker marker)
	{
		// A marker not created here maps to a null key, which is passed on as is.
		return PlacePointQueries.findPlacePoint(context, keysByMarker.get(marker));
	}

}
