// Stand-in for Google Play services' maps MapStyleOptions: a map style (the stand-in map draws no tiles, so it keeps
// nothing of it).
package com.google.android.gms.maps.model;

import android.content.Context;

public final class MapStyleOptions {
    private MapStyleOptions() {
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        // Unlike the library, the resource is never read.
        return new MapStyleOptions();
    }
}
