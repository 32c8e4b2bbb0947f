/*
 * Immutable: both coordinates are set once in the constructor, and no accessors are exposed.
 */
package com.lanraren.mapping;

/**
 * A point in whole microdegrees of latitude and longitude.
 */
public class MicroGeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public MicroGeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
