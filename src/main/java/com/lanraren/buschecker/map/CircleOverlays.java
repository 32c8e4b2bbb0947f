/*
 * Draws one translucent circle per stop alert on a Google map, keyed by the alert's name, and
 * removes them all on demand. Clearing both removes the circles from the map and empties the map
 * of names, which is what lets the same names be drawn again.
 */
package com.lanraren.buschecker.map;

import android.graphics.Color;

import com.lanraren.mapping.StopAlert;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class CircleOverlays
{ 
	HashMap<String, Circle> circles = new HashMap<String, Circle>();
	
	public void addAccuracyCircle(StopAlert alert, GoogleMap googleMap)
	{
		// A name already present is skipped, so a later alert with that name but a new position or
		// radius keeps the first circle.
		if (circles.containsKey(alert.getName()) == false)
		{
			Integer strokeColour = Color.argb(80, 20, 40, 100);
			Integer fillColour = Color.argb(40, 80, 100, 150);
			
			CircleOptions options = new CircleOptions();
			options.center(new LatLng(alert.getLatitude(), alert.getLongitude()));
			options.fillColor(fillColour);
			options.strokeColor(strokeColour);
			options.strokeWidth(5.0f);
			options.radius(alert.getRadius());

			Circle circle = googleMap.addCircle(options);
			circles.put(alert.getName(), circle);
		}
	}

	public void clearCircles()
	{
		for (Circle circle : circles.values())
		{
			circle.remove();
		}
		circles.clear();
	}
}
