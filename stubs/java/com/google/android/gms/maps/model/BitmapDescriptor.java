// Stand-in for Google Play services' maps BitmapDescriptor: a marker icon (the stand-in map draws no markers, so it
// keeps nothing of it).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
