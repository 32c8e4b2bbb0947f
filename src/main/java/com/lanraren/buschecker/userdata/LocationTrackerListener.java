/*
 * Callback that LocationTracker invokes, with itself as argument, whenever setUserLocation stores
 * a new location.
 */
package com.lanraren.buschecker.userdata;

public interface LocationTrackerListener
{
    void onLocationChanged(LocationTracker tracker);
}
