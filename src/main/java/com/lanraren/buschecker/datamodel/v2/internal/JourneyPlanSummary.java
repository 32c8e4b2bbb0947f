/*
 * Records a request's origin and destination with the creation time in epoch milliseconds; two
 * summaries are equal when both endpoints pass PlacePoint.nearlyEquals.
 */
package com.lanraren.buschecker.datamodel.v2.internal;

import com.lanraren.buschecker.datamodel.v2.DirectionsRequest;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;

import java.util.Date;

public class JourneyPlanSummary {
    public PlacePoint origin;
    public PlacePoint destination;
    public transient boolean isFavourite;
    public long addedAt;

    public JourneyPlanSummary(DirectionsRequest req) {
        this.origin = req.origin;
        this.destination = req.destination;
        this.addedAt = new Date().getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so subclasses are never equal; addedAt and isFavourite play no part
        // in equality.
        if (o == null || (JourneyPlanSummary.class != o.getClass())) return false;

        JourneyPlanSummary jps = (JourneyPlanSummary)o;

        return PlacePoint.nearlyEquals(this.origin, jps.origin) &&
                PlacePoint.nearlyEquals(this.destination, jps.destination);
    }
}
