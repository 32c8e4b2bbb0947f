/*
 * Builds map markers for place points, either from the current row of a database cursor or from a
 * PlacePoint object. The icon is chosen in a fixed order: home, then the user-defined favourite
 * pin, then a transit-stop icon, then an icon for the point's type. Home and pin bitmaps are
 * created once per factory and reused; the other icons come from MarkerBitmapFactory. Both
 * builders anchor the icon at 23% across and 98% down, so that spot sits on the coordinate.
 */
package com.lanraren.buschecker.map;

import android.database.Cursor;
import android.graphics.Bitmap;

import app.device.AppUtils;
import app.res.IdResources;

import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.PlacePointTypes;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.helpers.MarkerBitmapFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class PlacePointMarkerFactory
{
	private MarkerBitmapFactory iconFactory;

	private Bitmap pinIcon;
	private Bitmap homeIcon;
    
    public PlacePointMarkerFactory(MarkerBitmapFactory iconFactory)
	{
		this.iconFactory = iconFactory;
	}

	/**
	 * Reads the cursor's current row; a null cursor returns null with nothing added, and markers
	 * made here get no title or snippet.
	 */
	public Marker createMarkerFromCursor(GoogleMap googleMap, Cursor cursor, PlacePointMapper.ColumnIndexes indexes)
	{
		Marker result = null;
		if( null != cursor )
		{
			Bitmap icon;
			// check if the cursor is for the home location - in which case we show the home icon instead of the fav pin icon
			String primaryCode = cursor.getString(indexes.primaryCodeIndex);
			// Home is recognised only by this exact primary code, before the favourite flag is
			// read.
			if ("HOME_PRIMARY_CODE".equals(primaryCode))
			{
				icon = getHomeIcon();
			}
			else
			{
                // Any non-zero value counts as a favourite.
                boolean isUserDefinedFav = (cursor.getInt(indexes.userDefFaveIndex) != 0);
                if (isUserDefinedFav)
                {
                    icon = getPinIcon();
                }
                else
                {
                    // The type is read before the stop check and handed to getStopIcon as is, so a
                    // stop row may pass a null type; only non-stop rows fall back to LatLng.
                    PlacePointTypes pointType = PlacePointMapper.readPlacePointType(cursor, indexes);
                    boolean isTransitStop = PlacePointMapper.isTransitStopRow(cursor, indexes );
                    if(isTransitStop)
                    {
                        icon = iconFactory.getStopIcon(PlacePointMapper.readVehicleType(cursor, indexes), pointType, cursor.getString(indexes.stopIndicatorIndex));
                    }
                    else {
                        //not a transit stop

                        if (pointType == null)
                        {
                            // default to latlng when the type isn't populated
                            pointType = PlacePointTypes.LatLng;
                        }

                        icon = iconFactory.getPlacePointIcon(pointType);
                    }
                }

			}
			double latitude = cursor.getDouble(indexes.latitudeIndex);
			double longitude = cursor.getDouble(indexes.longitudeIndex);

			LatLng latLng = new LatLng(latitude, longitude);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			// The info window opens at the icon's top edge, above the same horizontal point that
			// touches the coordinate.
			markerOptions.anchor(0.23f, 0.98f);
			markerOptions.infoWindowAnchor(0.23f, 0f);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));

			result = googleMap.addMarker(markerOptions);
		}

		return result;
	}
	
	public Bitmap getPinIcon() 
	{
		// Created on first request and kept, so every pin marker from this factory shares one
		// bitmap.
		if( pinIcon == null )
		{
			pinIcon = iconFactory.createResourceIcon(IdResources.ic_pin_drop_white_36dp);
		}
		return pinIcon;
	}


	public Marker createMarkerForPoint( PlacePoint point, GoogleMap googleMap) {
		// Always shows labels.
		return this.createMarkerForPointWithLabel(point, googleMap, true);
	}

	public Marker createMarkerForPointWithLabel( PlacePoint point, GoogleMap googleMap, boolean showLabels)
	{
		Marker result = null;
		if( point != null  )
		{
			Bitmap icon = null;
			// Locality name is the default snippet; transit stops replace it with their route
			// names.
			String markerLabel = point.localityName;
			boolean isTransitStop = false;

			// check if the point is the home location - in which case we show the home icon instead of the fav pin icon

			if (point.isHome())
			{
				icon = getHomeIcon();
			}
			else if (point.isUserDefinedFavorite){
                icon = getPinIcon();
            }
            else
            {
				TransitStop stop = AppUtils.cast(point, TransitStop.class);
				// A non-null result marks the point as a transit stop, which selects the stop-mode
				// icon and the route-names label.
				if( stop != null )
				{
					isTransitStop = true;
				}

                PlacePointTypes pointType = point.placePointType;
                if( isTransitStop )
                {
                    icon = iconFactory.getStopIcon(stop.getStopMode(), stop.placePointType, stop.stopIndicator);
                    markerLabel = stop.getRouteNamesString();
                }
                else
                {
                    if (pointType == null )
                    {
                        pointType = PlacePointTypes.LatLng;
                    }
                    icon = iconFactory.getPlacePointIcon(pointType);
                }
            }

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(point.getLatLng());
            markerOptions.anchor(0.23f, 0.98f);

            // Without labels the marker gets no title, snippet or info-window anchor, but still
            // gets its icon and position.
            if (showLabels)
            {
                markerOptions.title(point.getNicknameOrName());
				markerOptions.snippet(markerLabel);
				markerOptions.infoWindowAnchor(0.23f, 0f);
            }
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));

            result = googleMap.addMarker(markerOptions);
		}
		return result;
	}

	public Bitmap getHomeIcon()
	{
		if( homeIcon == null )
		{
			homeIcon = iconFactory.createResourceIcon(IdResources.ic_home_white_36dp);
		}
		return homeIcon;
	}

}
