// Stand-in for Google Play services' maps StreetViewPanoramaLocation: where a panorama is; none are ever found here.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
}
