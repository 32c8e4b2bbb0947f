/*
 * Snapped point plus the surrounding path indices and its fraction between them.
 */
package com.lanraren.buschecker.datamodel.v2.journeytracking;

/** Result of snapping a FATMapPoint onto a point of a path. */
public class SnapResult {
    public FATMapPoint snappedPoint;
    public Double fractionBetweenAdjacentPoints;
    public Integer adjacentPreviousPointPathIndex;
    public Integer adjacentNextPointPathIndex;

    /**
     * Shifts both indices by the offset, e.g. 3 and 4 with 10 become 13 and 14; null indices stay
     * null.
     */
    public void offsetPointIndices(int indexOffset) {
        if (adjacentPreviousPointPathIndex != null)
            adjacentPreviousPointPathIndex += indexOffset;
        if (adjacentNextPointPathIndex != null)
            adjacentNextPointPathIndex += indexOffset;
    }
}
