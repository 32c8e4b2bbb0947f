/*
 * Shows the user's position as a flat marker and, when a rotation-vector sensor exists and
 * direction display is turned on, turns it to the compass heading. startDisplayingLocationDot adds
 * the marker, subscribes to LocationTracker and registers the sensor. onLocationChanged moves the
 * marker and refreshes the magnetic declination, while onSensorChanged turns rotation vectors into
 * a bearing that includes that declination. stopDisplayingLocationDot undoes these steps, and the
 * bearing field survives between displays so a re-created marker starts at the last heading.
 */
package com.lanraren.buschecker.map;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.userdata.LocationTracker;
import com.lanraren.buschecker.userdata.LocationTrackerListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.device.DeviceCapabilities;
import app.device.Flags;
import app.res.IdResources;

public class CompassLocationDot implements LocationTrackerListener, SensorEventListener
{
	private static final String TAG = "e";

	private Marker marker;
	private SensorManager sensorManager;
	private Sensor rotationSensor;
	private boolean sensorRegistered;
	/**
	 * Stays null until the platform rejects a longer rotation vector; from then on every event's
	 * first 4 values are copied into it.
	 */
	private float[] truncatedVector;
	private float[] rotationMatrix = new float[16];
	private float[] remappedMatrix = new float[16];
	private float[] orientation = new float[3];
	private float declination;
	/**
	 * Unremapped azimuth from the last event that passed the 0.8 degree threshold; starts at 0.
	 */
	private double lastAzimuthDegrees;
	/**
	 * Icon resource currently on the map, or 0 when no marker is shown; used to detect a switch
	 * between the plain orb and the cone icon.
	 */
	private int displayedIconRes;

    private float bearing;

	/**
	 * With false, sensorManager and rotationSensor stay null, so canShowDirection is false, the
	 * plain orb is used and no sensor is ever registered.
	 */
	public CompassLocationDot(boolean shouldTrackCompass){
		if (shouldTrackCompass){
			sensorManager = (SensorManager) MyApplication.AppConfig.getSystemService(Context.SENSOR_SERVICE);
			rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		}
	}

	public CompassLocationDot()
	{
		this(true);
	}

	private boolean isLocationServiceEnabled()
	{
		return DeviceCapabilities.hasLocationPermission(MyApplication.AppConfig);
	}

	private void clearMarker()
	{
		// Only reached from stopDisplayingLocationDot after its null check; resetting
		// displayedIconRes makes the next start treat any icon as a change.
		marker.remove();
		marker = null;
		displayedIconRes = 0;
	}

	private boolean canShowDirection()
	{
		return sensorManager != null && MyApplication.AppConfig.getShouldShowDirection() && rotationSensor != null;
	}

	private void startSensorListening()
	{
		if (canShowDirection() && isLocationServiceEnabled())
		{
			if (Flags.enabled) android.util.Log.i(TAG, "Activating Sensor.TYPE_ROTATION_VECTOR");

			sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
			// Recorded so stopSensorListening unregisters only after a real registration.
			sensorRegistered = true;
		}
	}

	private void stopSensorListening()
	{
		if (sensorRegistered)
		{
			if (Flags.enabled) android.util.Log.i(TAG, "Deactivating Sensor.TYPE_ROTATION_VECTOR");
			sensorManager.unregisterListener(this);
			sensorRegistered = false;
		}
	}

	public boolean isOwnMarker(Marker possibleMarker)
	{
		return marker != null && marker.equals(possibleMarker);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
		{
			// calculate the rotation matrix
			computeRotationMatrix(rotationMatrix, event.values);
			// get the orientation; the azimuth is orientation[0]
			SensorManager.getOrientation(rotationMatrix, orientation);

			// Only update the display if the azimuth value has changed significantly
			if (Math.abs(Math.toDegrees(orientation[0]) - lastAzimuthDegrees) > 0.8)
			{   
				int axisX, axisY;
				boolean needsRemap = true;
				// The threshold compares against this raw azimuth, not the remapped one: with 10.0
				// stored, a new 10.5 degrees is ignored while 11.0 (difference 1.0 > 0.8) redraws.
				lastAzimuthDegrees = Math.toDegrees(orientation[0]);
				int rotation = ((WindowManager) MyApplication.AppConfig.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
						.getRotation();
				// Remaps device axes to the screen rotation so the heading follows the top of the
				// display; for example at 90 degrees the device Y axis becomes the screen X axis
				// and minus X becomes its Y. In natural orientation the first orientation result
				// is reused without remapping.
				switch (rotation)
				{
					case Surface.ROTATION_0:
						axisX = SensorManager.AXIS_X;
						axisY = SensorManager.AXIS_Y;
						needsRemap = false;
						break;
					case Surface.ROTATION_90:
						axisX = SensorManager.AXIS_Y;
						axisY = SensorManager.AXIS_MINUS_X;
						break;
					case Surface.ROTATION_180:
						axisX = SensorManager.AXIS_MINUS_X;
						axisY = SensorManager.AXIS_MINUS_Y;
						break;
					case Surface.ROTATION_270:
						axisX = SensorManager.AXIS_MINUS_Y;
						axisY = SensorManager.AXIS_X;
						break;
					default:
						axisX = SensorManager.AXIS_X;
						axisY = SensorManager.AXIS_Y;
				}

				if (needsRemap) {
                    SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, remappedMatrix);
                    SensorManager.getOrientation(remappedMatrix, orientation);
                    // Adding declination turns the magnetic heading into a true one: azimuth 30
                    // degrees with declination -2.5 gives a bearing of 27.5.
                    bearing = (float) Math.toDegrees(orientation[0]) + declination;
                } else {
                    bearing = (float) lastAzimuthDegrees + declination;
                }
                // When no marker is shown the rotation is dropped, but bearing keeps it as the
                // next marker's starting rotation.
                setMarkerRotation(bearing);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// not interested
	}

	public void startDisplayingLocationDot(GoogleMap googleMap)
	{
		// Without a map or location permission nothing is shown and no listener is added.
		if (googleMap == null || !isLocationServiceEnabled())
		{
			return;
		}

		int iconRes;
		float anchorV;

		// The cone icon is used only when direction can be shown; the plain orb is anchored at its
		// centre.
		if (canShowDirection())
		{
			// the cone icon is anchored near its bottom edge
			iconRes = IdResources.location_orb_with_cone;
			anchorV = 0.87f;
		} else {
			iconRes = IdResources.location_orb;
			anchorV = 0.5f;
		}

		if (displayedIconRes != iconRes)
		{
			// current location icon has changed so force a refresh
			stopDisplayingLocationDot();
			// The stop call zeroes displayedIconRes through clearMarker, so the new value must be
			// set after it; with the old marker gone the branch below creates one with the new
			// icon.
			displayedIconRes = iconRes;
		}

		if (marker != null)
		{
			if (Flags.enabled) android.util.Log.d(TAG, "Call to startDisplayingLocationDot when already displaying it...!");
		}
		else
		{
			LocationTracker.getInstance().addListener(this);

			LatLng latLng;

			if (LocationTracker.getInstance().userLocation != null)
			{
				latLng = new LatLng(LocationTracker.getInstance().userLocation.getLatitude(), LocationTracker.getInstance().userLocation.getLongitude());
			}
			else
			{
				// Without a fix the marker starts at 0,0 and moves on the first onLocationChanged
				// call.
				latLng = new LatLng(0, 0);
			}

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(iconRes));
			markerOptions.anchor(0.5f, anchorV);
			markerOptions.rotation(bearing);
			markerOptions.flat(true);
			marker = googleMap.addMarker(markerOptions);
			// Registration repeats the direction and permission checks, so with the plain orb no
			// sensor is started.
			startSensorListening();
		}
	}

	public void stopDisplayingLocationDot()
	{
		// The listener is removed even with no marker; the sensor is unregistered only alongside a
		// marker, since it is registered only when one is created.
		LocationTracker.getInstance().removeListener(this);

		if (marker != null)
		{
			clearMarker();
			stopSensorListening();
		}
	}

	@Override
	public void onLocationChanged(LocationTracker locationTracker)
	{
		if (locationTracker != null && locationTracker.userLocation != null)
		{
			android.location.Location loc = locationTracker.userLocation;

			// Declination depends on place and time, so it is recomputed on each fix and stays 0
			// until the first one; altitude is in metres and time in milliseconds.
			GeomagneticField field = new GeomagneticField(
					(float) loc.getLatitude(),
					(float) loc.getLongitude(),
					(float) loc.getAltitude(),
					System.currentTimeMillis()
					);
			declination = field.getDeclination();

			// Update the position of the current displayed marker (only if currently displaying it)
			if (marker != null)
			{
				marker.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
			}
		}
	}


	private void setMarkerRotation(float bearing)
	{
		if(marker != null)
		{
            marker.setRotation(bearing);
		}
	}

	// If getRotationMatrixFromVector rejects the vector, fall back to using only its first 4 values.
	private void computeRotationMatrix(float[] rotationMatrix, float[] values)
	{
		// The full vector is tried first; once the truncated fallback is chosen the attempt is not
		// repeated.
		if (truncatedVector == null)
		{
			try
			{
				SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
			}
			catch (IllegalArgumentException e)
			{
				if (Flags.enabled) android.util.Log.d(TAG, "IllegalArgumentException from getRotationMatrixFromVector");
				// values has more than 4 entries so create a truncated array with 4 values
				if (values != null && values.length > 4)
				{
					truncatedVector = new float[4];
				}

			}
		}

		if (truncatedVector != null)
		{
			if (Flags.enabled) android.util.Log.d(TAG, "Using truncated vector for getRotationMatrixFromVector");
			System.arraycopy(values, 0, truncatedVector, 0, 4);
			SensorManager.getRotationMatrixFromVector(rotationMatrix, truncatedVector);
		}
	}

}
