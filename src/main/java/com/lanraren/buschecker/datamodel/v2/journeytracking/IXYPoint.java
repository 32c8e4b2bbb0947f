/*
 * Implemented by FATMapPoint and by JourneyTrackingPoint, which reads its projected map point.
 */
package com.lanraren.buschecker.datamodel.v2.journeytracking;

/** A point in projected map coordinates, as the path snapping reads it. */
public interface IXYPoint {
    double getX();

    double getY();
}
