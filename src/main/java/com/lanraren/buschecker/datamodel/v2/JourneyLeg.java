/*
 * Describes one leg of a journey: its endpoints, vehicle type, times, duration, distance and a
 * polyline string. Endpoints arrive as ID strings, and fixupReferences turns them into PlacePoint
 * objects from a supplied list. Those objects and the path are transient, so they are not
 * serialized. The path is built from the polyline on first request and then reused, and the line
 * colour falls back to the walking colour.
 */
package com.lanraren.buschecker.datamodel.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourneyLeg {

    private final static String LOG_TAG = JourneyLeg.class.getSimpleName();

    public String summaryHTML;

    public transient PlacePoint originPlacePoint;
    public String originPlacePointID;
    public transient PlacePoint destinationPlacePoint;
    public String destinationPlacePointID;

    public VehicleTypes vehicleType;

    public Date arrivalTime;
    public Date departureTime;
    public Long duration;
    public Long distance;

    public String polyline;

    public transient float lineStart;
    public transient float legStart;
    public transient float lineLength;

    private transient JourneyLegPath mPath;

    /**
     * Built once from the polyline present at the first call. Later changes to polyline do not
     * rebuild it.
     */
    public JourneyLegPath getPath() {
        if (null == mPath) {
            mPath = new JourneyLegPath(polyline);
        }
        return mPath;
    }

    /**
     * The transient place points stay null until this runs, so getAllPlacePoints and
     * getPlacePointFromID find nothing before it.
     */
    public void fixupReferences(List<PlacePoint> pList) {
        // Fix up pointers, etc
        originPlacePoint = Journey.findPlacePoint(originPlacePointID, pList);
        destinationPlacePoint = Journey.findPlacePoint(destinationPlacePointID, pList);
    }

    public void calculateStopCallTimes(Date baseTime) {
        // nothing
    }

    public TransitStopScheduledCall getStopScheduledCallForProgress(float progress) {
        return null;
    }

    /**
     * Returns zero to two points, origin first, skipping any that are unresolved.
     */
    public List<PlacePoint> getAllPlacePoints() {
        List<PlacePoint> r = new ArrayList<PlacePoint>(2);
        if (null != originPlacePoint) {
            r.add(originPlacePoint);
        }
        if (null != destinationPlacePoint) {
            r.add(destinationPlacePoint);
        }
        return r;
    }

    public boolean hasStopCalls()
    {
        return false;
    }

    /**
     * Matches against primaryCode, checking origin before destination. A null or empty id gives
     * null.
     */
    public PlacePoint getPlacePointFromID(String id) {
        PlacePoint p = null;
        if (!TextUtils.isEmpty(id)) {
            if (null != originPlacePoint && id.equals(originPlacePoint.primaryCode)) {
                p = originPlacePoint;
            } else if (null != destinationPlacePoint && id.equals(destinationPlacePoint.primaryCode)) {
                p = destinationPlacePoint;
            }
        }
        return p;
    }


    /**
     * Get the place point where the leg departs from, if there is one.
     *
     * @return departure place point, or null if there is not one defined.
     */
    public PlacePoint getDeparturePlacePoint()
    {
        return null;
    }

    /**
     * Walk's colour is used when there is no vehicle type or its colour is null.
     */
    public int getLineColor(Context context) {
        Integer vColor = (null != vehicleType) ? vehicleType.getColor(context) : null;
        return (null == vColor) ? VehicleTypes.Walk.getColor(context) : vColor;
    }
}
