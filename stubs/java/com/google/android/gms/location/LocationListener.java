// Stand-in for Google Play services' fused LocationListener: hears each fix given to LocationServices.setLocation.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
