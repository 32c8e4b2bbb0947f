/*
 * Immutable IXYPoint whose getters return the x and y fixed at construction, without conversion or
 * checks.
 */
package com.lanraren.buschecker.datamodel.v2.journeytracking;

/** A point in world pixel coordinates of the Mercator projection. */
public class FATMapPoint implements IXYPoint {
    private final double x;
    private final double y;

    public FATMapPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
