/*
 * Computes map bounds and point-in-area tests for GeoJSON feature collections. boundsOf widens one
 * builder with the corner points of each feature's own bounds. Those bounds come from a polygon's
 * first ring or from a multipoint's positions. containsLocation and containsPoint use
 * FeatureContainsPointPredicate to ask whether any feature holds the point. featureContainsPoint
 * accepts only polygon geometry and hands it to polygonContainsPoint, which ray-casts over the
 * first ring. Warnings are logged only when Flags.enabled is set.
 */
package com.lanraren.mapping;

import android.location.Location;
import android.util.Log;

import app.collect.IterableUtils;
import app.device.AppUtils;
import app.device.Flags;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class GeoJsonUtils {

    private static final String LOG_TAG = "b";

    /**
     * Features whose geometry is neither Polygon nor MultiPoint add nothing; if no feature adds a
     * point, as with an empty collection, LatLngBounds.Builder.build() throws
     * IllegalStateException.
     */
    public static LatLngBounds boundsOf(FeatureCollection featureCollection) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        for(Feature feature : featureCollection.getFeatures()) {
            GeoJSONObject geoJsonGeometry = feature.getGeometry();
            String geoJsonGeometryType = geoJsonGeometry.getType();

            if (geoJsonGeometryType.equals("Polygon")) {
                Polygon featurePolygon = (Polygon) geoJsonGeometry;
                // Only the first ring is measured, so any further rings never affect the bounds.
                Ring polyRing = featurePolygon.getRings().get(0);

                LatLngBounds extents = boundsOfPositions(polyRing.getPositions());

                // Only the two corners are passed on, so the outer builder sees one box per
                // feature rather than every position.
                boundsBuilder.include(extents.southwest);
                boundsBuilder.include(extents.northeast);
            }
            else if (geoJsonGeometryType.equals("MultiPoint")) {
                MultiPoint featureMultipoint = (MultiPoint) geoJsonGeometry;
                List<Position> positions = featureMultipoint.getPositions();

                LatLngBounds extents = boundsOfPositions(positions);

                boundsBuilder.include(extents.southwest);
                boundsBuilder.include(extents.northeast);
            }
        }

        return boundsBuilder.build();
    }

    /**
     * An empty positions iterable leaves the builder with no points, and build() then throws
     * IllegalStateException.
     */
    static LatLngBounds boundsOfPositions(Iterable<Position> positions) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        for (Position position : positions) {
            boundsBuilder.include(new LatLng(position.getLatitude(), position.getLongitude()));
        }

        return boundsBuilder.build();
    }

    public static boolean containsLocation(FeatureCollection collection, Location location)
    {
        // Only latitude and longitude are copied; the Location's altitude and accuracy play no
        // part.
        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        return containsPoint(collection, locationLatLng);
    }

    public static boolean containsPoint(FeatureCollection collection, final LatLng location)
    {
        // True if any feature contains the point
        return IterableUtils.anyMatch(collection.getFeatures(), new FeatureContainsPointPredicate(location));
    }

    static boolean featureContainsPoint(Feature feature, LatLng location)
    {
        // A geometry for which AppUtils.cast yields null is logged with its type and treated as
        // not containing the point, so it can only add false to containsPoint.
        Polygon geometryPolygon = AppUtils.cast(feature.getGeometry(), Polygon.class);
        if (geometryPolygon == null) {
            if (Flags.enabled) Log.w(LOG_TAG, "Warning: unsupported GeoJSON geometry type found: \'" + feature.getGeometry().getType() + "\' - ignoring." );
            return false;
        }

        return polygonContainsPoint(geometryPolygon, location);
    }

    // Ray-casting point-in-polygon test on the first ring, with edges crossing the antimeridian unwrapped
    static boolean polygonContainsPoint(Polygon polygon, LatLng location)
    {
        List<Ring> rings = polygon.getRings();
        // Only the first ring is tested, so a point inside a hole described by a later ring still
        // reports as inside.
        if (rings.size() > 1) {
            if (Flags.enabled) Log.w(LOG_TAG, "Warning: unsupported additional rings found inside geoJSON polygon - taking only first." );
        }
        // A polygon with no rings makes get(0) throw IndexOutOfBoundsException.
        Ring ringThings = rings.get(0);

        boolean inside = false;
        // The ring starts from the position returned by getTail(), so that the first edge joins it to
        // the first listed position.
        Position pointOld = ringThings.getTail();
        // The ray runs from the point along its meridian toward higher latitudes; each edge it
        // crosses flips inside, so an odd number of crossings means inside.
        double lineX = location.longitude;

        for (Position position : ringThings.getPositions())
        {
            Position p1, p2;
            p1 = pointOld;
            p2 = position;

            double p1X = p1.getLongitude();
            double p2X = p2.getLongitude();
            double dX = p2X - p1X;

            // An edge spanning more than 180 degrees of longitude is taken to cross the
            // antimeridian, so both ends move to the point's side. For p1X 170, p2X -170 and a
            // point at 175, p2X becomes 190 and dX becomes 20 instead of -340.
            if (Math.abs(dX) > 180.0) {
                if (location.longitude > 0.0) {
                    while (p1X < 0)
                        p1X += 360;
                    while (p2X < 0)
                        p2X += 360;
                } else {
                    while (p1X > 0)
                        p1X -= 360;
                    while(p2X > 0)
                        p2X -= 360;
                }

                dX = p2X - p1X;
            }

            // An edge counts when it starts at or beyond lineX and ends strictly on the other
            // side. A vertex exactly on lineX therefore counts only through the edge leaving it,
            // and since the ends differ, dX is never zero below.
            if ((p1X <= lineX && p2X > lineX) || (p1X >= lineX && p2X < lineX)) {
                double grad = (p2.getLatitude() - p1.getLatitude()) / dX;
                // Continuing the example, with p1 at latitude 10 and p2 at 20, grad is 10 / 20 =
                // 0.5 and intersectY is 10 + (175 - 170) * 0.5 = 12.5.
                double intersectY = p1.getLatitude() + ((lineX - p1X) * grad);

                // Only crossings north of the point count; a crossing exactly at the point's
                // latitude does not.
                if (intersectY > location.latitude) {
                    inside = !inside;
                }
            }

            pointOld = p2;
        }

        return inside;
    }

}
