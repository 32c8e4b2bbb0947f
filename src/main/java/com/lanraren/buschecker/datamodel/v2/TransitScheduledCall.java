/*
 * Either time may be null; TransitJourneyLeg prefers the departure time and falls back to the
 * arrival time.
 */
package com.lanraren.buschecker.datamodel.v2;

import java.util.Date;

/** Scheduled arrival and departure times of a vehicle at one stop. */
public class TransitScheduledCall {
    public Date scheduledArrivalTime;
    public Date scheduledDepartureTime;
}
