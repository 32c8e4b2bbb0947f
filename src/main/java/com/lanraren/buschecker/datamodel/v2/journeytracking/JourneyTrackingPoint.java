/*
 * Implements IXYPoint by delegating to the map point of its projectedLatLng, so path snapping can
 * treat it as any XY point. The constructor leaves every field null, so projectedLatLng must be
 * set before getX or getY is called.
 */
package com.lanraren.buschecker.datamodel.v2.journeytracking;

import com.lanraren.buschecker.datamodel.v2.ProjectedLatLng;

/**
 * A point of a journey's path with the leg it belongs to, the stop call it marks if any, and its
 * distances along the leg and the whole path.
 */
public class JourneyTrackingPoint implements IXYPoint {
    public ProjectedLatLng projectedLatLng;
    public Integer legIndex;
    /**
     * Null unless this point marks a stop call of its leg.
     */
    public Integer stopCallIndex;
    public Double percentageAlongLeg;
    public Double distanceAlongLeg;
    public Double distanceAlongPath;

    public JourneyTrackingPoint() {
    }

    @Override
    public double getX() {
        return projectedLatLng.getMapPoint().getX();
    }

    @Override
    public double getY() {
        return projectedLatLng.getMapPoint().getY();
    }
}
