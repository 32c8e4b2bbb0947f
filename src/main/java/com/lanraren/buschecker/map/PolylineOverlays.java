/*
 * Decodes encoded polyline strings into coordinates and draws keyed geodesic lines, one per key,
 * until clearPolylines removes them all.
 */
package com.lanraren.buschecker.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolylineOverlays
{
	HashMap<String, Polyline> polylines = new HashMap<String, Polyline>();

	/**
	 * Encoded polyline format: each value is read in 5-bit chunks from characters offset by 63,
	 * 0x20 meaning more chunks follow, and the low bit gives the sign. Values are deltas added to
	 * running totals scaled by 1e5: result 4 gives +2, result 3 gives -2, and a total of 3850000
	 * becomes 38.5. An empty string gives an empty list.
	 */
	public static List<LatLng> decodePolyline(String polylineEncoded)
	{
		// decode an encoded polyline string into a list of points
		List<LatLng> decodedPoly = new ArrayList<LatLng>();
		int index = 0, len = polylineEncoded.length();
		int lat = 0, lng = 0;

		while (index < len)
		{
			int b, shift = 0, result = 0;
			do
			{
				b = polylineEncoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;
			shift = 0;
			result = 0;
			do
			{
				b = polylineEncoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			LatLng p = new LatLng((((double) lat / 1E5)),
					(((double) lng / 1E5)));
			decodedPoly.add(p);
		}

		return decodedPoly;
	}

	public void addPolyline(String polylineKey, List<LatLng> points, int polyColour, GoogleMap googleMap)
	{
		// A key already drawn is skipped even if the points or colour differ.
		if (!polylines.containsKey(polylineKey))
		{
			PolylineOptions polyOptions = new PolylineOptions();
			polyOptions.width(12.0f);
			polyOptions.color(polyColour);
			polyOptions.geodesic(true);
			polyOptions.addAll(points);
			Polyline line = googleMap.addPolyline(polyOptions);
			polylines.put(polylineKey, line);
		}
	}

	public void clearPolylines()
	{
		for (Polyline line : polylines.values())
		{
			line.remove();
		}
		polylines.clear();
	}
}
