/*
 * Holds the map overlay groups for one screen, creating each on first use and sharing one icon
 * bitmap factory and one PlacePointMarkerFactory among them. Because CursorMarkers and
 * PlacePointMarkers get the same factory, they share its cached pin and home bitmaps. releaseAll
 * clears what each created group has drawn but keeps the group objects for reuse.
 */
package com.lanraren.buschecker.map;

import android.content.Context;

import com.lanraren.buschecker.helpers.MarkerBitmapFactory;

public class OverlayHolder
{
	private PolylineOverlays polylines;
	private PlacePointMarkerFactory markerFactory;
	private CircleOverlays circles;
	private MapMarkers busOverlays;
	private CursorMarkers cursorMarkers;
	private SnappedLocationMarker snappedMarker;
	private PlacePointMarkers placePointMarkers;
	private CompassLocationDot locationDot;
	private Context context;
	private MarkerBitmapFactory iconSource;

	public OverlayHolder(Context context)
	{
		this.context = context;
        iconSource = new MarkerBitmapFactory(this.context);
		// Built here so getCursorMarkers and getPlacePointMarkers, which read the field directly
		// rather than through getMarkerFactory, receive it.
		markerFactory = new PlacePointMarkerFactory(iconSource);
	}
	
	/**
	 * The route's markers; getCursorMarkers below returns the near stops' CursorMarkers.
	 */
	public MapMarkers getRouteMarkers()
	{
		if (busOverlays == null)
		{
			busOverlays = new MapMarkers(iconSource);
		}
		return busOverlays; 
	}

	public CompassLocationDot getLocationDot()
	{
		if (locationDot == null)
		{
			locationDot = new CompassLocationDot();
		}
		return locationDot;
	}
	
	public PlacePointMarkerFactory getMarkerFactory()
	{
		if (markerFactory == null)
		{
			markerFactory = new PlacePointMarkerFactory(iconSource);
		}
		return markerFactory;
	}

	
	public PolylineOverlays getPolylines()
	{
		if (polylines == null)
		{
			polylines = new PolylineOverlays();
		}
		return polylines;
	}

	public CircleOverlays getCircles()
	{
		if (circles == null)
		{
			circles = new CircleOverlays();
		}
		return circles;
	}

	public CursorMarkers getCursorMarkers()
	{ 
		if (cursorMarkers == null)
		{
			cursorMarkers = new CursorMarkers(markerFactory);
		}
		return cursorMarkers; 
	}
	
	public SnappedLocationMarker getSnappedMarker() 
	{ 
		if (snappedMarker == null)
		{
			snappedMarker = new SnappedLocationMarker();
		}
		return snappedMarker;
	}
	
	public PlacePointMarkers getPlacePointMarkers()
	{
		if (placePointMarkers == null)
		{
			placePointMarkers = new PlacePointMarkers(markerFactory);
		}
		return placePointMarkers;
	}

	public void releaseAll()
	{
		// Groups never requested are still null and are skipped; the location dot is stopped
		// rather than cleared, which also removes its location listener and any sensor
		// registration.
		if (cursorMarkers != null)
		{
			cursorMarkers.clearMarkers();
		}
		if (busOverlays != null)
		{
			busOverlays.clearMarkers();
		}
		if (snappedMarker != null)
		{
			snappedMarker.hide();
		}
		if (polylines != null)
		{
			polylines.clearPolylines();
		}
		if (circles != null)
		{
			circles.clearCircles();
		}
		if (locationDot != null)
		{
			locationDot.stopDisplayingLocationDot();
		}
		if( placePointMarkers != null)
		{
			placePointMarkers.clearMarkers();
		}
	}
}
