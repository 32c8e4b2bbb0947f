/*
 * Plain mutable record filled by Gson. StopBoard matches groupID against its groups by equals to
 * set hasMembers and checks isrti for its RTI queries, and StopBoardRowLayout sizes its columns
 * from the labels.
 */
package com.lanraren.buschecker.datamodel.v2;

/** One departure row of a stop board. */
public class StopBoardRow {
    public String idLabel;
    public String mainLabel;
    public String secondaryLabel;
    public String platformLabel;
    public String timeMajorLabel;
    public String timeMinorLabel;
    public boolean isrti;
    public String noteText;
    /**
     * Stays the same for one vehicle across refreshes, so the list can keep its place.
     */
    public String trackingID;
    public String groupID;
    /**
     * Opaque token that loads the route of this departure; rows without it cannot be tapped.
     */
    public String serverRouteToken;
    public String vehicleRegistrationText;
    public String accessibilityDescription;
}
