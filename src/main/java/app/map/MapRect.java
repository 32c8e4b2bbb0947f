/*
 * Holds a rectangle's minimum latitude, readable through its getter.
 */
package app.map;

/**
 * A latitude/longitude rectangle of the map, as the stop fetchers take it.
 */
public class MapRect {
	private double minLatitude;

	public double getMinLatitude() {
		return minLatitude;
	}
}
