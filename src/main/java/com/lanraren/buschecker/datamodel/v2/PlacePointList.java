/*
 * Plain mutable holder; every field, the result list included, stays null until set.
 */
package com.lanraren.buschecker.datamodel.v2;

import java.util.ArrayList;

/** Place search results with the name and icon of their source. */
public class PlacePointList {
    public ArrayList<PlacePoint> placePoints;
    public String sourceName;
    public String sourceIconURL;
}
