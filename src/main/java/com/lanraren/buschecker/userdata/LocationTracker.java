/*
 * Holds two locations as a lazily created singleton: the device's user location and a location
 * picked on the map. It also formats distances to them in the unit chosen in preferences. Only
 * setUserLocation notifies the registered listeners; setMapLocation changes the map location
 * silently. Listeners are kept in insertion order without duplicates and are called on the thread
 * that sets the location.
 */
package com.lanraren.buschecker.userdata;

import android.location.Location;

import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

public class LocationTracker
{
    private static LocationTracker instance;

    private ArrayList<LocationTrackerListener> listeners = new ArrayList<>();

    public Location userLocation;

    public Location mapLocation;

    public enum LocationSource
    {
        UserLocation,
        MapLocation
    }

    /**
     * "distance_unit" defaults to "0", meaning miles. 1609 m becomes 1609 × 0.00062137 ≈ 1.0,
     * giving "1.0 miles". In metric, 349 m truncates to 3 hundreds and gives "300 meters", while
     * 1234 m gives "1.2 km". Locale.UK keeps a dot as the decimal separator.
     */
    public static String formatDistance(float meters)
    {
        String prefDistanceUnits = MyApplication.AppConfig.getPreferences().getString("distance_unit", "0");
        if (prefDistanceUnits.equals("0"))  // "Imperial"
        {
            float miles = meters * 0.00062137f;
            return String.format(Locale.UK, "%.1f miles", miles);
        }
        else	// Metric
        {
            if(meters < 500)
            {
                // The integer cast truncates toward zero, so any distance under 100 m yields a
                // zero hundreds digit.
                return String.format("%d00 meters", (int)(meters/100.0f));

            }else
            {
                float kilometers = meters / 1000.0f;
                return String.format(Locale.UK, "%.1f km", kilometers);
            }
        }
    }

    public static LocationTracker getInstance()
    {
        if(instance == null) instance = new LocationTracker();
        return instance;
    }

    private void notifyListeners()
    {
        for(LocationTrackerListener listener : this.listeners)
        {
            listener.onLocationChanged(this);
        }
    }

    public LatLng getUserLatLng()
    {
        // Stays null until setUserLocation first receives a location.
        if(userLocation == null) return null;
        return new LatLng(this.userLocation.getLatitude(), this.userLocation.getLongitude());
    }

    public void setUserLocation(Location location)
    {
        this.userLocation = location;
        notifyListeners();
    }

    public static boolean isCurrentLocation(PlacePoint placePoint)
    {
        if (placePoint != null)
        {
            // A place counts as the current location when its name equals the localized
            // current_location string, which is the name getCurrentLocationPoint gives.
            return MyApplication.AppConfig.getString(StringResources.current_location).equals(placePoint.name);
        }

        return false;
    }

    public void removeListener(LocationTrackerListener listener)
    {
        if(this.listeners.contains(listener)) this.listeners.remove(listener);
    }

    public Location getLocation(LocationSource source)
    {
        // A null source is treated as the user location.
        if(source == null || LocationSource.UserLocation == source)
        {
            return userLocation;
        }
        else
        {
            return mapLocation;
        }
    }

    public void setMapLocation(LatLng latLng)
    {
        // The provider name is empty because this Location only carries coordinates set from the
        // map.
        Location map = new Location("");
        map.setLatitude(latLng.latitude);
        map.setLongitude(latLng.longitude);
        mapLocation =  map;
    }

    public float distanceFromUser(Location targetLocation)
    {
        // With no user location yet, 9999 is returned instead of a measured distance in meters.
        if(this.userLocation == null) return 9999;
        return userLocation.distanceTo(targetLocation);
    }

    public String formatDistanceFrom(Location targetLocation, LocationSource source)
    {
        float meters = 0;
        Location compareLocation = null;

        // Unlike getLocation, a null source here falls through to the map location.
        if(source == LocationSource.UserLocation)   // compare against my location
        {
            compareLocation = userLocation;
        }
        else                                        // compare against map location
        {
            compareLocation = mapLocation;
        }

        // An unknown comparison location yields an empty string, so callers can show nothing.
        if(compareLocation == null) return "";
        meters = compareLocation.distanceTo(targetLocation);

        return formatDistance(meters);
    }

    public PlacePoint getCurrentLocationPoint()
    {
        PlacePoint placePoint = null;

        if(userLocation != null)
        {
            placePoint = new PlacePoint(
                    MyApplication.AppConfig.getString(StringResources.current_location),
                    userLocation.getLatitude(),
                    userLocation.getLongitude());
        }

        return placePoint;
    }

    public void addListener(LocationTrackerListener listener)
    {
        // Adding the same listener twice has no effect, so each listener is notified once per
        // change.
        if(!this.listeners.contains(listener)) this.listeners.add(listener);
    }

}
