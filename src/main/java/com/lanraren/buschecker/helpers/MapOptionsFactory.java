package com.lanraren.buschecker.helpers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;

public class MapOptionsFactory {
    /**
     * Only the map type is named here; the single-letter option setters are called with the flags
     * as given.
     */
    public static GoogleMapOptions createMapOptions(){
        GoogleMapOptions options = new GoogleMapOptions();
        options.i(GoogleMap.MAP_TYPE_NORMAL);
        options.b(true);
        options.e(true);
        options.h(true);
        options.k(false);
        return options;
    }
}
