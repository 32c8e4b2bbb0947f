package com.lanraren.buschecker.helpers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;

public class MapOptionsFactory {
    /**
     * Only the map type is named here; the other option setters are called with the flags
     * as given.
     */
    public static GoogleMapOptions createMapOptions(){
        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(GoogleMap.MAP_TYPE_NORMAL);
        options.compassEnabled(true);
        options.rotateGesturesEnabled(true);
        options.tiltGesturesEnabled(true);
        options.zoomControlsEnabled(false);
        return options;
    }
}
