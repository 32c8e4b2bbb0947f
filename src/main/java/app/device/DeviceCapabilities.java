/*
 * Capability checks that report whether fine location permission is granted and whether a
 * rotation-vector sensor exists, each answered afresh per call from the given Context.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class DeviceCapabilities {
	public static boolean hasLocationPermission(final Context context) {
		return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
			   == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasRotationVectorSensor(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null when the device has no such sensor, which the next line
		// turns into false.
		Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		return rotationSensor != null;
	}
}
