/*
 * Tracks a user's progress along a multi-leg journey from location fixes. populateFromJourney
 * flattens every leg's path, and any transit stop calls, into one ordered list of tracking points,
 * each carrying per-leg and whole-journey cumulative distances. Each fix passed to
 * updateWithLocation is snapped to the nearest path segment, searching from the last snapped
 * segment onward. The snap drives a status machine (initial fix, off journey, on journey,
 * arrived), the current leg, distances, the next transit stop and the instruction text, and
 * private event methods tell the registered listeners about changes. Call beginTracking before
 * feeding fixes; pauseTracking and endTracking stop fixes from being processed.
 */
package com.lanraren.buschecker.datamodel.v2.journeytracking;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import app.device.AppUtils;
import app.device.Flags;
import app.res.StringResources;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.JourneyLegPath;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.ProjectedLatLng;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JourneyTracker
{
    //////////////////////////////////////////////////////////////////////////////////
    private static final String LOG_TAG = "JourneyTracker";


    /**
     * Metres. A fix with a larger reported accuracy radius keeps the tracker waiting, but only
     * while the status is still unset or initial-fix.
     */
    final int AccuracyMetresRequiredForInitialFix = 100; // otherwise, wait for accuracy better than this
    /**
     * Metres of separation allowed between the snapped and raw positions, beyond the fix's
     * accuracy radius, before the user counts as off the journey.
     */
    final int ThresholdMetresRequiredForOnJourney = 250; // outside this, we're off route
    /**
     * Within this straight-line distance of the next stop call, an upcoming-stop alert is raised,
     * at most once per stop call per leg.
     */
    final int ThresholdMetresTransitStopUpcoming = 300;
    final int ThresholdMetresTransitStopClose = 120;
    /**
     * The user has arrived when the remaining journey distance is at or below this. For example,
     * 4,970 m travelled of 5,000 m leaves 30 m and arrives.
     */
    final int ThresholdMetresRequiredForArrivedAtDestination = 40;
    /**
     * isTracking gates updateWithLocation. isPaused makes beginTracking resume instead of reset,
     * and makes the status string report paused.
     */
    public boolean isTracking;
    public boolean isPaused;
    public Location lastLocationUpdate; // last GPS fix we were passed
    public JourneyTrackerStatuses mTrackerStatus;
    /**
     * Set on the first fix that snaps within the on-journey threshold. It decides whether
     * off-journey instructions point to the current leg or to the journey origin.
     */
    boolean haveEverBeenOnJourney;
    boolean haveEverArrivedAtDestination;
    /**
     * Measured along the flattened path, so it includes any gap between one leg's last point and
     * the next leg's first point.
     */
    public Double distanceFromStartOfJourney; // distance travelled from the start of the journey
    /**
     * Uses per-leg distances, which restart at zero on each leg. Changing it raises no event.
     */
    public Double distanceFromStartOfCurrentLeg;
    /**
     * Straight-line distance from the snapped position to the next stop call, not a distance along
     * the path.
     */
    public Double distanceToNextStopCall;
    public Double distanceToCurrentInstruction; // distance remaining to the point the current instruction refers to
    Context mContext;
    /**
     * Total path length over all tracking points, set by
     * calculateCumulativeDistancesAlongTrackingPointsArray; 0.0 for an empty journey.
     */
    Double mJourneyLength = null;
    Double mCurrentLegLength = null;
    boolean userLocationUpdatesAreActive;
    Journey mJourney = null;
    /**
     * All legs' tracking points in leg order in one list. The snap result's indices refer to
     * positions in this list.
     */
    List<JourneyTrackingPoint> mTrackingPoints = null;
    /**
     * Null until a fix passes the initial accuracy check. Its adjacentPreviousPointPathIndex is
     * where the next search starts, so matching only moves forward along the path.
     */
    public SnapResult currentSnapResult;
    ProjectedLatLng snappedPosition;
    /**
     * Taken from the last tracking point passed, and changed only through setCurrentLegIndex so
     * that the leg-change handling runs.
     */
    public Integer currentLegIndex;
    /**
     * Worked out on each on-journey fix: currentLegIndex + 1, or null on the final leg.
     */
    public Integer nextLegIndex;
    boolean currentLegIsFinalLeg;
    /**
     * Recomputed in handleCurrentLegIndexChanged from whether the current leg casts to
     * TransitJourneyLeg.
     */
    boolean currentLegIsTransitLeg;
    public TransitStopScheduledCall nextStopCall; // if current leg is a transit leg, this is updated using stop calls if possible
    /**
     * Stop call indices already announced as upcoming on the current leg. The list is emptied on
     * each leg change, so each stop alerts at most once per leg.
     */
    List<Integer> stopCallsIndicesTriggeredAsUpcoming = null;
    /**
     * Maps leg index to leg length, where a leg's length is its last tracking point's
     * distanceAlongLeg. Rebuilt whenever the tracking points are built.
     */
    Map<Integer, Double> legLengths = new HashMap<>();
    /**
     * addListener keeps this free of null and duplicates. Listeners are notified in the order they
     * were added.
     */
    private List<JourneyTrackerListener> listeners = new ArrayList<>();

    private String mCurrentInstructionHTML;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public JourneyTracker(Context context, Journey journey) {
        mContext = context;
        // populateFromJourney runs first, so the tracking points, leg lengths and journey length
        // exist before any tracking call.
        populateFromJourney(journey);
        userLocationUpdatesAreActive = false;

        currentLegIndex = null;

        isTracking = false;
        // Status starts unset. processNewLocation treats unset like initial fix and applies the
        // accuracy check.
        mTrackerStatus = JourneyTrackerStatuses.JourneyTrackerStatusUnset;

        stopCallsIndicesTriggeredAsUpcoming = new ArrayList<>();

        snappedPosition = null;
    }

    public enum JourneyTrackerStatuses {
        JourneyTrackerStatusUnset,
        JourneyTrackerStatusInitialFix,
        JourneyTrackerStatusOffJourney,
        JourneyTrackerStatusOnJourney,
        JourneyTrackerStatusArrived
    }

    //////////////
    /// Events ///
    public void addListener(JourneyTrackerListener listener) {
        // Null and already-registered listeners are ignored, so each listener hears each event
        // once.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    private void onAlertMessage(final String message) {
        for (JourneyTrackerListener listener : listeners)
            listener.onAlertMessage(message);
    }

    private void onBeginTracking() {
        for (JourneyTrackerListener listener : listeners)
            listener.onBeginTracking();
    }

    private void onCurrentInstructionUpdated() {
        for (JourneyTrackerListener listener : listeners)
            listener.onCurrentInstructionUpdated();
    }

    private void onCurrentLegIndexChanged() {
        // Internal state is reset before listeners run, so they see the cleared next stop and the
        // updated transit-leg flag for the new leg.
        handleCurrentLegIndexChanged();

        for (JourneyTrackerListener listener : listeners)
            listener.onCurrentLegIndexChanged();
    }

    private void onDistanceToCurrentInstructionUpdated() {
        for (JourneyTrackerListener listener : listeners)
            listener.onDistanceToCurrentInstructionUpdated();
    }

    private void onDistanceToJourneyEndUpdated() {
        for (JourneyTrackerListener listener : listeners)
            listener.onDistanceToJourneyEndUpdated();
    }

    private void onPauseTracking() {
        for (JourneyTrackerListener listener : listeners)
            listener.onPauseTracking();
    }

    private void onProcessedNewLocation() {
        for (JourneyTrackerListener listener : listeners)
            listener.onProcessedNewLocation();
    }

    private void onResumeTracking() {
        for (JourneyTrackerListener listener : listeners)
            listener.onResumeTracking();
    }

    private void onTrackerStatusUpdated() {
        for (JourneyTrackerListener listener : listeners)
            listener.onTrackerStatusUpdated();
    }

    public void removeListener(JourneyTrackerListener listener) {
        // Null or unregistered listeners are ignored.
        if (listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }
    //// Events ////
    ////////////////

    public void beginTracking(Location initialLocationFromRouteIfKnown) {
        // A second call while tracking does nothing, including not processing the given location.
        if (isTracking)
            return;

        // Without tracking points there is nothing to snap to, so tracking does not start.
        if (getTrackingPoints() == null || getTrackingPoints().size() < 1)
            return;

        beginListening();

        // A paused tracker keeps its status and distances and just resumes. Only a fresh start
        // resets them and enters the initial-fix state.
        if (isPaused) {
            resumeTracking();
        } else {

            setTrackerStatus(JourneyTrackerStatuses.JourneyTrackerStatusInitialFix);

            isTracking = true;

            haveEverBeenOnJourney = false;

            setDistanceFromStartOfJourney(0.0);
            setDistanceToCurrentInstruction(0.0);
            setDistanceFromStartOfCurrentLeg(0.0);
            // Assigned directly, so unlike the setters above it raises no event.
            distanceToNextStopCall = 0.0;

            this.onBeginTracking();
        }

        // The route's location is processed at once. It can move the tracker past initial fix
        // straight away if its accuracy is within 100 m.
        if (initialLocationFromRouteIfKnown != null)
            this.updateWithLocation(initialLocationFromRouteIfKnown);
    }

    /**
     * Empty hook, called by beginTracking before the status is set.
     */
    void beginListening() {
        // base implementation does nothing
    }

    public void endTracking() {
        isTracking = false;

        // Methods that read getJourney must not run again until populateFromJourney supplies a new
        // journey.
        mJourney = null;

        stopListening();
    }

    public String getCurrentInstructionHTML() {
        return mCurrentInstructionHTML;
    }

    public JourneyLeg getCurrentLeg() {
        // Null when no fix has set a leg yet, or when the index is beyond the journey's legs.
        if (currentLegIndex == null)
            return null;

        int index = currentLegIndex;

        if (getJourney().legs.size() <= index)
            return null;

        return getJourney().legs.get(index);
    }

    double getCurrentLegLength() {
        // Gives 0.0 while currentLegIndex is null, because the leg-length map never holds a null
        // key.
        return getLengthOfLeg(currentLegIndex);
    }

    Double getDistanceToEndOfCurrentLeg() {
        // With no progress on the leg recorded, the whole leg length remains.
        if (distanceFromStartOfCurrentLeg == null)
            return getCurrentLegLength();
        else
            return getCurrentLegLength() - distanceFromStartOfCurrentLeg;
    }

    public Double getDistanceToEndOfJourney() {
        // With no progress recorded, the whole journey length remains.
        if (distanceFromStartOfJourney == null) {
            return mJourneyLength;
        } else
            return mJourneyLength - distanceFromStartOfJourney;
    }

    Journey getJourney() {
        return mJourney;
    }


    public JourneyTrackingPoint getLastTrackingPointPassed() {
        // Rounds the continuous snapped position down. Previous index 4 with fraction 0.6 gives 4,
        // but a fraction of exactly 1.0 gives 5, the segment's far point. Needs currentSnapResult
        // to be set.
        double nearestPoint = currentSnapResult.adjacentPreviousPointPathIndex + currentSnapResult.fractionBetweenAdjacentPoints;

        int index = (int)Math.floor(nearestPoint);

        // Null when the rounded index is past the end of the list.
        if (mTrackingPoints.size() <= index)
            return null;

        return getTrackingPoints().get(index);
    }


    double getLengthOfLeg(Integer legIndex) {
        // Unknown legs, including a null index, count as 0 metres.
        if (legLengths.containsKey(legIndex)) {
            return legLengths.get(legIndex);
        } else
            return 0.0;
    }

    JourneyLeg getNextLeg() {
        // Null on the final leg, before any next index is known, or when the index is outside the
        // journey's legs.
        if (currentLegIsFinalLeg)
            return null;

        if (nextLegIndex == null)
            return null;

        int index = nextLegIndex;

        if (getJourney().legs.size() <= index)
            return null;

        return getJourney().legs.get(index);
    }


    JourneyTrackingPoint getNextTrackingPoint() {
        return mTrackingPoints.get(getNextTrackingPointIndex());
    }

    int getNextTrackingPointIndex() {
        // Same rounding as getLastTrackingPointPassed, plus one: index 4 with fraction 0.6 gives
        // 5. The result is clamped to the last tracking point.
        double nearestPointForward = currentSnapResult.adjacentPreviousPointPathIndex + currentSnapResult.fractionBetweenAdjacentPoints;

        int index = (int)Math.floor(nearestPointForward) + 1;

        return index >= mTrackingPoints.size() ?
                mTrackingPoints.size() - 1 : index;
    }


    JourneyTrackingPoint getNextTrackingPointWithLegIndexGreaterThan(int legIndex, int trackingPointIndex) {
        // Scans forward from trackingPointIndex inclusive and returns the first point of a later
        // leg, or null if none follows.
        for (int index = trackingPointIndex; index < mTrackingPoints.size(); index++) {
            JourneyTrackingPoint trackingPoint = mTrackingPoints.get(index);

            if (trackingPoint.legIndex > legIndex)
                return trackingPoint;
        }
        return null;
    }

    JourneyTrackingPoint getNextTrackingPointWithStopCallAfterAndIncludingTrackingPointAtIndex(int trackingPointIndex) {
        // Linear scan forward from the start index inclusive, across all legs.
        for (int index = trackingPointIndex;index < getTrackingPoints().size();index++) {
            JourneyTrackingPoint trackingPoint = getTrackingPoints().get(index);

            if (trackingPoint.stopCallIndex != null)
                return trackingPoint;
        }
        return null;
    }

    JourneyTrackingPoint getNextTrackingPointWithStopCallOnLegAfterAndIncludingTrackingPointAtIndex(int legIndex, int trackingPointIndex) {
        JourneyTrackingPoint trackingPoint = getNextTrackingPointWithStopCallAfterAndIncludingTrackingPointAtIndex(trackingPointIndex);

        // Only the first stop-call point found is checked. If it belongs to another leg, the
        // result is null and the search does not continue.
        if (trackingPoint!= null && trackingPoint.legIndex == legIndex)
            return trackingPoint;

        return null;
    }

    public Double getPercentageDistanceTravelledAlongCurrentLeg() {
        JourneyTrackingPoint lastTrackingPointPassed = getLastTrackingPointPassed();

        // The value is a 0–1 fraction of the leg taken at the passed tracking point, not
        // interpolated. It is null past the end of the list.
        if (lastTrackingPointPassed != null)
            return lastTrackingPointPassed.percentageAlongLeg;

        return null;
    }

    JourneyTrackingPoint getPreviousTrackingPoint() {
        return mTrackingPoints.get(getPreviousTrackingPointIndex());
    }

    int getPreviousTrackingPointIndex() {
        // Floors the continuous position to the segment's start point, or to its far point when
        // the fraction is 1.0, and keeps the result non-negative.
        double nearestPointBackwards = currentSnapResult.adjacentPreviousPointPathIndex + currentSnapResult.fractionBetweenAdjacentPoints;

        int index = (int)Math.floor(nearestPointBackwards);

        return index < 0 ?
                0 : index;
    }

    JourneyTrackingPoint getPreviousTrackingPointWithStopCallBeforeAndIncludingTrackingPointAtIndex(int trackingPointIndex) {
        // Scans backwards down to index 0 inclusive.
        for (int index = trackingPointIndex; index >= 0;index--) {
            JourneyTrackingPoint trackingPoint = getTrackingPoints().get(index);

            if (trackingPoint.stopCallIndex != null)
                return trackingPoint;
        }
        return null;
    }

    JourneyTrackingPoint getPreviousTrackingPointWithStopCallOnLegBeforeAndIncludingTrackingPointAtIndex(int legIndex, int trackingPointIndex) {
        // As with the forward search, a first match on a different leg yields null.
        JourneyTrackingPoint trackingPoint = getPreviousTrackingPointWithStopCallBeforeAndIncludingTrackingPointAtIndex(trackingPointIndex);

        if (trackingPoint!= null && trackingPoint.legIndex == legIndex)
            return trackingPoint;

        return null;
    }

    public ProjectedLatLng getSnappedPosition() {
        return snappedPosition;
    }

    TransitStopScheduledCall getStopCallForTrackingPoint(JourneyTrackingPoint trackingPoint) {
        // Each missing link returns null instead of failing: leg index, stop call index, journey,
        // legs, a transit leg with stop calls, or an in-range call index.
        if (trackingPoint.legIndex == null)
            return null;

        if (trackingPoint.stopCallIndex == null)
            return null;

        if (getJourney() == null)
            return null;

        if (getJourney().legs == null)
            return null;

        if (getJourney().legs.size() <= trackingPoint.legIndex)
            return null;

        JourneyLeg leg = getJourney().legs.get(trackingPoint.legIndex);

        // A null cast result is treated as the leg not being a transit leg.
        TransitJourneyLeg transitLeg = AppUtils.cast(leg, TransitJourneyLeg.class);

        if (transitLeg == null)
            return null;

        if (!transitLeg.hasStopCalls())
            return null;

        if (transitLeg.scheduledStopCalls.size() <= trackingPoint.stopCallIndex)
            return null;

        return transitLeg.scheduledStopCalls.get(trackingPoint.stopCallIndex);
    }

    String getString(int stringID) {
        return mContext.getResources().getString(stringID);
    }

    String getString(int stringID, Object... formatArgs) {
        return mContext.getResources().getString(stringID, formatArgs);
    }

    public String getTrackerStatusAsString() {
        // Paused takes precedence over any status. Unset and on-journey both fall through to the
        // default tracking text.
        if (isPaused)
            return mContext.getString(StringResources.tracking_pause);

        switch (mTrackerStatus) {

            case JourneyTrackerStatusInitialFix:
                return mContext.getString(StringResources.tracking_status_no_fix);

            case JourneyTrackerStatusOffJourney:
                return mContext.getString(StringResources.tracking_status_off_route);

            case JourneyTrackerStatusArrived:
                return mContext.getString(StringResources.tracking_status_arrived);

            default:
                return mContext.getString(StringResources.tracking_status_tracking);
        }
    }

    List<JourneyTrackingPoint> getTrackingPoints() {
        return mTrackingPoints;
    }

    public interface TransitStopPositionalInformationResponse
    {
        void output(TransitStopScheduledCall previousTransitStopCall, TransitStopScheduledCall nextTransitStopCall, Double percentageAlongCurrentLeg) ;
    }

    public void getTransitStopPositionalInfo(TransitStopPositionalInformationResponse response) {
        // Outside the on-journey state, the response gets no stops and 0.0 rather than null.
        if (mTrackerStatus != JourneyTrackerStatuses.JourneyTrackerStatusOnJourney) {
            response.output(null, null, 0.0);
            return;
        }

        TransitStopScheduledCall previousStopCall = null;
        TransitStopScheduledCall nextStopCall = null;
        Double percentageAlongCurrentLeg = null;

        int previousTrackingPointIndex = getPreviousTrackingPointIndex();
        int nextTrackingPointIndex = getNextTrackingPointIndex();
        // Both searches are limited to the current leg and start, inclusively, from the points on
        // either side of the snapped position.
        JourneyTrackingPoint previousTrackingPointWithStopCall = getPreviousTrackingPointWithStopCallOnLegBeforeAndIncludingTrackingPointAtIndex(currentLegIndex, previousTrackingPointIndex);
        JourneyTrackingPoint nextTrackingPointWithStopCall = getNextTrackingPointWithStopCallOnLegAfterAndIncludingTrackingPointAtIndex(currentLegIndex, nextTrackingPointIndex);

        if (previousTrackingPointWithStopCall != null) {
            previousStopCall = getStopCallForTrackingPoint(previousTrackingPointWithStopCall);
        }

        if (nextTrackingPointWithStopCall != null) {
            nextStopCall = getStopCallForTrackingPoint(nextTrackingPointWithStopCall);
        }

        // The fraction needs both stops. Otherwise it stays null, while any stop that was found is
        // still reported.
        if (previousTrackingPointWithStopCall != null
                && nextTrackingPointWithStopCall != null
                && nextTrackingPointWithStopCall.distanceAlongLeg != null
                && previousTrackingPointWithStopCall.distanceAlongLeg != null) {
            // The span is the path distance between the two stop points, while the offset from the
            // previous stop uses per-leg distances. For example, stops 200 m apart with the user
            // 50 m past the previous one give 0.25, a fraction rather than a percentage.
            double trackingPointLength = nextTrackingPointWithStopCall.distanceAlongPath - previousTrackingPointWithStopCall.distanceAlongPath;
            double ourDistanceFromOriginTrackingPoint = distanceFromStartOfCurrentLeg - previousTrackingPointWithStopCall.distanceAlongLeg;

            percentageAlongCurrentLeg = ourDistanceFromOriginTrackingPoint / trackingPointLength;
        }

        response.output(previousStopCall, nextStopCall, percentageAlongCurrentLeg);
    }

    void handleCurrentLegIndexChanged() {
        // Upcoming-alert history and the next stop apply to one leg, so they are cleared whenever
        // the leg changes.
        stopCallsIndicesTriggeredAsUpcoming = new ArrayList<>();
        nextStopCall = null;
        distanceToNextStopCall = null;

        TransitJourneyLeg currentTransitLeg = AppUtils.cast(getCurrentLeg(), TransitJourneyLeg.class);
        currentLegIsTransitLeg = currentTransitLeg != null;
    }

    List<JourneyTrackingPoint> journeyTrackingPointsForJourney(Journey journey) {
        List<JourneyTrackingPoint> trackingPoints = new ArrayList<>();

        if (journey != null) {
            // Leg lengths are rebuilt together with the points so the two stay in step.
            legLengths = new HashMap<>();

            int legIndex = 0;
            for (JourneyLeg leg : journey.legs) {
                List<JourneyTrackingPoint> legTrackingPoints = journeyTrackingPointsFromLeg(leg, legIndex);

                trackingPoints.addAll(legTrackingPoints);

                // After addAll, the list's last element is this leg's last point, and its
                // distanceAlongLeg is the leg length. A leg with no points gets 0.0.
                Double legLength = legTrackingPoints.size() > 0 ?
                        trackingPoints.get(trackingPoints.size() - 1).distanceAlongLeg : 0.0;

                legLengths.put(legIndex, legLength);

                legIndex++;
            }
        }

        return trackingPoints;
    }

    List<JourneyTrackingPoint> journeyTrackingPointsFromLeg(JourneyLeg leg, int legIndex) {
        List<JourneyTrackingPoint> trackingPoints = new ArrayList<>();

        JourneyLegPath path =leg.getPath();

        // Path points come first and carry no stop call index. A leg without a path gets none
        // here.
        if (path != null)
            createAndAddJourneyTrackingPointsToExistingArray(trackingPoints, leg.getPath().getProjectedLatLngs(), legIndex, false);

        TransitJourneyLeg transitLeg = AppUtils.cast(leg, TransitJourneyLeg.class);

        if (transitLeg != null && transitLeg.hasStopCalls()) {
            int stopCallIndex = 0;
            // With no path points, the stop locations themselves become the leg's points, each
            // tagged with its position in that list.
            if (trackingPoints.size() < 1) {

                List<ProjectedLatLng> stopCallProjectedLatLngs = projectedLatLngsForStopCalls(transitLeg.scheduledStopCalls);

                createAndAddJourneyTrackingPointsToExistingArray(trackingPoints, stopCallProjectedLatLngs, legIndex, true);

            } else {
                for (TransitStopScheduledCall stopCall: transitLeg.scheduledStopCalls) {
                    // Calls without a stop are skipped but still counted, so stopCallIndex stays
                    // equal to the call's position in scheduledStopCalls.
                    if (stopCall.stop == null) {
                        stopCallIndex++;
                        continue;
                    }

                    // Each stop is snapped against this leg's points only, so the snap indices are
                    // positions in the leg's list.
                    SnapResult snapResult = snapPointToClosestPointOnPath(new ProjectedLatLng(stopCall.stop.getLatLng()).getMapPoint(), trackingPoints);

                    if (snapResult != null) {
                        // The stop attaches to the nearer end of the snapped segment: a fraction
                        // of 0.7 picks the later point, and 0.5 or less picks the earlier one.
                        int trackingPointIndex = snapResult.fractionBetweenAdjacentPoints > 0.5 ? snapResult.adjacentNextPointPathIndex : snapResult.adjacentPreviousPointPathIndex;

                        JourneyTrackingPoint trackingPoint = trackingPoints.get(trackingPointIndex);

                        //if there's already a stop call at this tracking point, create a new one
                        if (trackingPoint.stopCallIndex != null) {
                            // The new point goes right after the point already taken and copies
                            // its leg distance and fraction, so two stops can share one place on
                            // the path. Later snaps see the lengthened list.
                            JourneyTrackingPoint stopCallTrackingPoint = new JourneyTrackingPoint();
                            stopCallTrackingPoint.projectedLatLng = new ProjectedLatLng(stopCall.stop.getLatLng());
                            stopCallTrackingPoint.legIndex = legIndex;
                            stopCallTrackingPoint.percentageAlongLeg = trackingPoint.percentageAlongLeg;
                            stopCallTrackingPoint.distanceAlongLeg = trackingPoint.distanceAlongLeg;
                            stopCallTrackingPoint.stopCallIndex = stopCallIndex;

                            trackingPointIndex++;

                            trackingPoints.add(trackingPointIndex, stopCallTrackingPoint);

                        } else {
                            trackingPoint.stopCallIndex = stopCallIndex;
                        }

                    } else {
                        if (Flags.enabled)
                            Log.e(LOG_TAG, "ERROR:  Could not snap to point.");
                    }

                    // Advanced for stops that could not be snapped too, keeping the index aligned
                    // with scheduledStopCalls.
                    stopCallIndex++;
                }
            }
        }

        return trackingPoints;
    }

    List<ProjectedLatLng> projectedLatLngsForStopCalls(List<TransitStopScheduledCall> stopCalls) {
        List<ProjectedLatLng> projectedStopLatLngs  = new ArrayList<>();

        // Calls without a stop are dropped, so the returned list can be shorter than stopCalls.
        for(TransitStopScheduledCall stopCall : stopCalls) {
            PlacePoint placePoint = stopCall.stop;

            if (placePoint == null)
                continue;

            ProjectedLatLng projectedStopLatLng = new ProjectedLatLng(placePoint.getLatLng());

            projectedStopLatLngs.add(projectedStopLatLng);
        }

        return projectedStopLatLngs;
    }

    void createAndAddJourneyTrackingPointsToExistingArray(List<JourneyTrackingPoint> trackingPoints,  List<ProjectedLatLng> latLngs, Integer legIndex, boolean isStopCallPoint) {
        if (latLngs == null)
            return;

        // A zero-length leg would make every fraction divide by zero. Using 1.0 instead gives all
        // its points a fraction of 0.
        double legLength = JourneyLegPath.calculateTotalDistanceAlongProjectedLatLngs(latLngs);
        if (legLength == 0.0)
            legLength = 1.0;

        int index = 0;
        double cumulativeDistance = 0.0;
        ProjectedLatLng previousProjectedLatLng = null;
        for (ProjectedLatLng projectedLatLng : latLngs) {
            if (previousProjectedLatLng != null)
                cumulativeDistance+=ProjectedLatLng.distanceBetween(previousProjectedLatLng, projectedLatLng);

            // Fraction of the leg covered at this point, capped at 1.0. Points 30 m and 100 m
            // along a 100 m leg get 0.3 and 1.0.
            double percentageAlongLeg = Math.min(cumulativeDistance / legLength, 1.0);

            JourneyTrackingPoint trackingPoint = new JourneyTrackingPoint();
            trackingPoint.projectedLatLng = projectedLatLng;
            trackingPoint.legIndex = legIndex;
            trackingPoint.percentageAlongLeg = percentageAlongLeg;
            trackingPoint.distanceAlongLeg = cumulativeDistance;

            // Stop call indices set here are positions in latLngs.
            if (isStopCallPoint)
                trackingPoint.stopCallIndex = index;

            trackingPoints.add(trackingPoint);

            previousProjectedLatLng = projectedLatLng;

            index++;
        }
    }

    void calculateCumulativeDistancesAlongTrackingPointsArray(List<JourneyTrackingPoint> trackingPoints) {
        List<ProjectedLatLng> projectedLatLngs = new ArrayList<>();

        ProjectedLatLng previousProjectedLatLng = null;
        double cumulativeDistance = 0.0;
        // Distances run across leg boundaries, so the step from one leg's last point to the next
        // leg's first point is counted. Points inserted for shared stops are measured from their
        // own locations.
        for (JourneyTrackingPoint trackingPoint: trackingPoints) {
            ProjectedLatLng thisProjectedLatLng = trackingPoint.projectedLatLng;

            projectedLatLngs.add(thisProjectedLatLng);

            if (previousProjectedLatLng != null)
                cumulativeDistance+=ProjectedLatLng.distanceBetween(previousProjectedLatLng, thisProjectedLatLng);


            trackingPoint.distanceAlongPath = cumulativeDistance;

            previousProjectedLatLng = thisProjectedLatLng;
        }

        // This whole-list total is the journey length used for the remaining distance and the
        // arrival test.
        mJourneyLength = cumulativeDistance;
    }

    Double distanceOnJourneyBetweenTrackingPoints(int index1, int index2, double fractionBetweenTrackingPoints) {
        // An index at or past the end of the list gives a null point instead of throwing.
        JourneyTrackingPoint trackingPoint1 = getTrackingPoints().size() > index1 ?
                getTrackingPoints().get(index1) : null;
        JourneyTrackingPoint trackingPoint2 = getTrackingPoints().size() > index2 ?
                getTrackingPoints().get(index2) : null;

        if (trackingPoint1 != null && trackingPoint2 != null) {
            double tracking1JourneyLength = trackingPoint1.distanceAlongPath;
            double tracking2JourneyLength = trackingPoint2.distanceAlongPath;

            // Interpolates between the two points by the fraction: 100 m and 160 m with fraction
            // 0.25 give 115 m. The absolute difference makes the step size independent of point
            // order.
            return tracking1JourneyLength + (Math.max(Math.abs(tracking2JourneyLength - tracking1JourneyLength), 0.0 ) * fractionBetweenTrackingPoints);
        }

        // With only one point in range, its distance is used. With neither in range, the result is
        // null.
        if (trackingPoint1 != null)
            return trackingPoint1.distanceAlongPath;

        if (trackingPoint2 != null)
            return trackingPoint2.distanceAlongPath;

        return null;
    }

    Double distanceOnLegBetweenTrackingPoints(int index1, int index2, double fractionBetweenTrackingPoints) {
        JourneyTrackingPoint trackingPoint1 = getTrackingPoints().size() > index1 ?
                getTrackingPoints().get(index1) : null;
        JourneyTrackingPoint trackingPoint2 = getTrackingPoints().size() > index2 ?
                getTrackingPoints().get(index2) : null;

        if (trackingPoint1 != null && trackingPoint2 != null) {
            // Leg distances restart on each leg, so two points on different legs give 0.0 instead
            // of an interpolation.
            if (trackingPoint1.legIndex != trackingPoint2.legIndex)
                return 0.0;

            double tracking1Length = trackingPoint1.distanceAlongLeg;
            double tracking2Length = trackingPoint2.distanceAlongLeg;

            return tracking1Length + (Math.max(Math.abs(tracking2Length - tracking1Length), 0.0 ) * fractionBetweenTrackingPoints);
        }

        if (trackingPoint1 != null)
            return trackingPoint1.distanceAlongLeg;

        if (trackingPoint2 != null)
            return trackingPoint2.distanceAlongLeg;

        return null;
    }

    public void pauseTracking() {
        // Only an active tracker can pause. With isTracking false, updateWithLocation ignores
        // fixes until tracking resumes.
        if (!isTracking)
            return;

        isTracking = false;
        isPaused = true;

        // isPaused is already set, so a status-string read inside this callback reports paused.
        onTrackerStatusUpdated();

        stopListening();

        onPauseTracking();
    }

    public void populateFromJourney(Journey journey) {
        // Replaces the points, leg lengths and journey length, but not the progress, status or
        // snap state.
        mJourney = journey;

        mTrackingPoints = journeyTrackingPointsForJourney(journey);

        // Must run after the points are built, because it fills their distanceAlongPath and sets
        // the journey length.
        calculateCumulativeDistancesAlongTrackingPointsArray(mTrackingPoints);
    }

    void resumeTracking() {
        // Reached from beginTracking when paused. It does not reset distances or status.
        if (isTracking)
            return;

        isTracking = true;
        isPaused = false;

        onTrackerStatusUpdated();
        onResumeTracking();
    }

    void setCurrentInstructionHTML(String currentInstructionHTML) {
        // The comparison ignores case, so a change of case alone is not reported. When no text is
        // stored yet, any value is stored and reported.
        if (TextUtils.isEmpty(this.mCurrentInstructionHTML) || ! this.mCurrentInstructionHTML.equalsIgnoreCase(currentInstructionHTML)) {
            this.mCurrentInstructionHTML = currentInstructionHTML;
            onCurrentInstructionUpdated();
        }
    }

    void setCurrentLegIndex(Integer legIndex) {
        // Listeners and the leg-change handling run only when the index was unset or actually
        // changes.
        if (currentLegIndex == null || currentLegIndex != legIndex) {
            currentLegIndex = legIndex;

            onCurrentLegIndexChanged();
        }
    }

    void setDistanceFromStartOfCurrentLeg(Double distanceFromStart) {
        // Stores the value without raising any event.
        if (distanceFromStartOfCurrentLeg == null || distanceFromStartOfCurrentLeg != distanceFromStart) {
            distanceFromStartOfCurrentLeg = distanceFromStart;
        }
    }

    void setDistanceFromStartOfJourney(Double distanceFromStart) {
        // A change tells listeners that the remaining journey distance has changed.
        if (distanceFromStartOfJourney == null || distanceFromStartOfJourney != distanceFromStart) {
            distanceFromStartOfJourney = distanceFromStart;
            onDistanceToJourneyEndUpdated();
        }
    }

    void setDistanceToCurrentInstruction(Double distanceToInstruction) {
        if (distanceToCurrentInstruction == null || distanceToCurrentInstruction != distanceToInstruction) {
            distanceToCurrentInstruction = distanceToInstruction;
            onDistanceToCurrentInstructionUpdated();
        }
    }

    void setTrackerStatus(JourneyTrackerStatuses status) {
        // A repeated status is not announced again.
        if (mTrackerStatus != status) {
            mTrackerStatus = status;
            onTrackerStatusUpdated();
        }
    }

    // finds the path segment closest to myPoint and how far along that segment the closest point lies
    SnapResult snapPointToClosestPointOnPath(IXYPoint myPoint, List<? extends IXYPoint> pathA) {
        // A segment needs at least two points, so shorter paths give null.
        if (pathA.size() <= 1)
            return null;

        Double distanceMin = null;
        SnapResult snapResultFound = null;

        int index = 1;

        // Each segment is tried in turn and the closest wins. Because the comparison is strict, a
        // tie keeps the earlier segment. Distances are in the units of getX and getY.
        for (index=1; index<pathA.size(); index++) {
            IXYPoint nextPoint = pathA.get(index);
            IXYPoint previousPoint = pathA.get(index -1);

            double perpendicularDist;

            // A vertical segment has no finite slope, so the distance to its line is the
            // horizontal gap.
            if (nextPoint.getX() == previousPoint.getX())
                perpendicularDist = Math.abs(myPoint.getX() - nextPoint.getX());
            else {
                // Otherwise the distance to the infinite line y = slope·x + yInt is used. For
                // segment (0,0)–(10,0) and point (3,4), the slope and intercept are 0 and the
                // distance is 4.
                double slope = (nextPoint.getY() - previousPoint.getY()) / (nextPoint.getX() - previousPoint.getX());
                double yInt = nextPoint.getY() - nextPoint.getX() * slope;
                perpendicularDist = Math.abs(myPoint.getX() * slope + yInt - myPoint.getY()) / Math.sqrt(slope * slope + 1);
            }

            // This squared distance is to the segment's later point (index), and the next one is
            // to its earlier point (index − 1). In the example these are 65 and 25, with a squared
            // length of 100.
            double previousDistanceToMyPointSquared = Math.pow(nextPoint.getY() - myPoint.getY(), 2) + Math.pow(nextPoint.getX() - myPoint.getX(), 2);
            double nextDistanceToMyPointSquared = Math.pow(previousPoint.getY() - myPoint.getY(), 2) + Math.pow(previousPoint.getX() - myPoint.getX(), 2);
            double lineSegmentLengthSquared = Math.pow(nextPoint.getY() - previousPoint.getY(), 2) + Math.pow(nextPoint.getX() - previousPoint.getX(), 2);

            // if this exceeds the segment length, the perpendicular foot lies outside the segment
            double triangleSidesSum = previousDistanceToMyPointSquared - Math.pow(perpendicularDist, 2) + nextDistanceToMyPointSquared - Math.pow(perpendicularDist, 2);

            // Each term is the squared distance from the perpendicular foot to one endpoint.
            // Inside the segment they total at most the squared length; beyond either end they
            // exceed it. The example gives 49 + 9 = 58 ≤ 100, so the foot is inside. Outside, the
            // closer endpoint becomes the nearest point.
            if (triangleSidesSum > lineSegmentLengthSquared) {
                perpendicularDist = Math.sqrt(Math.min(previousDistanceToMyPointSquared, nextDistanceToMyPointSquared));
            }

            if (distanceMin == null || distanceMin > perpendicularDist) {

                double fractionBetweenTrackingPointAndNext;
                // Off the segment, the snap goes to an endpoint: 0.0 for the earlier point when it
                // is nearer, and 1.0 otherwise.
                if (triangleSidesSum > lineSegmentLengthSquared)
                    fractionBetweenTrackingPointAndNext = nextDistanceToMyPointSquared < previousDistanceToMyPointSquared ? 0.0 : 1.0;
                else {
                    // Inside, the fraction is the foot's distance from the earlier point over the
                    // segment length: √(25 − 16) / 10 = 0.3 in the example.
                    fractionBetweenTrackingPointAndNext = Math.sqrt(nextDistanceToMyPointSquared - Math.pow(perpendicularDist, 2)) / Math.sqrt(lineSegmentLengthSquared);
                    double fractionFromNextPoint = Math.sqrt(previousDistanceToMyPointSquared - Math.pow(perpendicularDist, 2)) / Math.sqrt(lineSegmentLengthSquared);
                }

                // Interpolates from the earlier point toward the later one, giving (3, 0) in the
                // example.
                double xx = previousPoint.getX() - (previousPoint.getX() - nextPoint.getX()) * fractionBetweenTrackingPointAndNext ;
                double yy = previousPoint.getY() - (previousPoint.getY() - nextPoint.getY()) * fractionBetweenTrackingPointAndNext;

                snapResultFound = new SnapResult();

                snapResultFound.snappedPoint = new FATMapPoint(xx, yy);
                snapResultFound.fractionBetweenAdjacentPoints = fractionBetweenTrackingPointAndNext;
                // Indices are positions in pathA, so a caller that passes a sub-list must offset
                // them.
                snapResultFound.adjacentPreviousPointPathIndex = index-1;
                snapResultFound.adjacentNextPointPathIndex = index;

                distanceMin = perpendicularDist;
            }
        }

        return snapResultFound;
    }

    public void updateWithLocation(Location location) {
        // Fixes are ignored while not tracking, which includes while paused and after endTracking.
        if (!isTracking)
            return;

        if (location == null)
            return;

        // Order matters: processing updates the status and distances, the instruction is then
        // built from them, and listeners hear last.
        processNewLocation(location);

        configureInstruction();

        onProcessedNewLocation();
    }

    void configureInstruction() {
        // Chooses the instruction from the status that processNewLocation has just set.
        if (mTrackerStatus == JourneyTrackerStatuses.JourneyTrackerStatusInitialFix) {
            setCurrentInstructionHTML(getString(StringResources.get_fix));
            // No distance applies while waiting for a fix.
            setDistanceToCurrentInstruction(null);
        } else if (mTrackerStatus == JourneyTrackerStatuses.JourneyTrackerStatusOffJourney) {
            configureInstructionForUserOffJourney();
        } else if (mTrackerStatus == JourneyTrackerStatuses.JourneyTrackerStatusArrived) {
            configureInstructionForUserArrived();
        } else {
            configureInstructionForUserOnJourney();
        }
    }

    void configureInstructionForUserArrived() {
        setCurrentInstructionHTML(getString(StringResources.tracking_arrived_at_template, getJourney().destinationPlacePoint.getName()));
        setDistanceToCurrentInstruction(null);
        // Setting the travelled distance to the full length makes the remaining distance read 0.
        setDistanceFromStartOfJourney(mJourneyLength);
    }

    void configureInstructionForUserOffJourney() {
        String placeName;

        // Before the user has ever been on the journey, or when there is no current leg, they are
        // directed to the journey origin.
        if (haveEverBeenOnJourney) {
            JourneyLeg currentLeg = getCurrentLeg();

            // head back to the boarding stop of a transit leg, otherwise to the end of the current leg
            if (currentLeg != null)
                placeName = currentLegIsTransitLeg ? currentLeg.originPlacePoint.getName() : currentLeg.destinationPlacePoint.getName();
            else
                placeName = getJourney().originPlacePoint.getName();
        } else
            placeName = getJourney().originPlacePoint.getName();

        setCurrentInstructionHTML(getString(StringResources.tracking_proceed_to_template, placeName));
        setDistanceToCurrentInstruction(null);
    }

    void configureInstructionForUserOnJourney() {
        JourneyLeg currentLeg = getCurrentLeg();

        if (currentLegIsTransitLeg) {
            if (nextStopCall != null) {
                setCurrentInstructionHTML(getString(StringResources.tracking_next_stop_template, nextStopCall.stop.getNicknameOrName()));
                // This is the straight-line distance from the snapped position.
                setDistanceToCurrentInstruction(distanceToNextStopCall);
            } else if (getJourney().autoGeneratedFromRoute) {
                setCurrentInstructionHTML(getJourney().originPlacePoint.getName() + " - " + getJourney().destinationPlacePoint.getName());
                setDistanceToCurrentInstruction(getDistanceToEndOfCurrentLeg());
            } else {
                setCurrentInstructionHTML(currentLeg.summaryHTML);
                setDistanceToCurrentInstruction(getDistanceToEndOfCurrentLeg());
            }
        } else {
            setCurrentInstructionHTML(currentLeg.summaryHTML);
            setDistanceToCurrentInstruction(getDistanceToEndOfCurrentLeg());
        }
    }

    void processNewLocation(Location location) {
        // Before a usable fix, a fix with reported accuracy over 100 m only records the location
        // and clears the snap, so later matching starts from the path start.
        if (mTrackerStatus == JourneyTrackerStatuses.JourneyTrackerStatusUnset
                || mTrackerStatus == JourneyTrackerStatuses.JourneyTrackerStatusInitialFix) {

            if (location.getAccuracy() > AccuracyMetresRequiredForInitialFix) {
                setTrackerStatus(JourneyTrackerStatuses.JourneyTrackerStatusInitialFix);
                lastLocationUpdate = location;
                currentSnapResult = null;

                return;
            }
        } else if (mTrackerStatus == JourneyTrackerStatuses.JourneyTrackerStatusArrived) {
            // Once arrived, further fixes change nothing, not even lastLocationUpdate.
            return;

        }

        // only search the path from the last snapped segment onwards
        int searchStartIndex = 0;
        // For example, a previous snap on segment 12–13 makes the search start at point 12.
        if (currentSnapResult != null)
            searchStartIndex = currentSnapResult.adjacentPreviousPointPathIndex;

        int searchEndIndex = getTrackingPoints().size() - 1;

        // subList's end index is exclusive, so searchEndIndex + 1 includes the last point.
        List<JourneyTrackingPoint> pathPointsToSnap = mTrackingPoints.subList(searchStartIndex, searchEndIndex + 1);

        ProjectedLatLng mapPointForLocation = new ProjectedLatLng(location.getLatitude(), location.getLongitude());

        currentSnapResult = snapPointToClosestPointOnPath(mapPointForLocation.getMapPoint(), pathPointsToSnap);

        // The snap's indices are relative to the sub-list, so they are shifted back to positions
        // in mTrackingPoints.
        currentSnapResult.offsetPointIndices(searchStartIndex);

        snappedPosition = SphericalMercatorProjection.ToProjectedLatLng(currentSnapResult.snappedPoint);

        // The accuracy radius is subtracted before comparing. A fix 300 m from the path with 60 m
        // accuracy gives 240 and stays on the journey.
        if(ProjectedLatLng.distanceBetween(snappedPosition, mapPointForLocation) - (double)location.getAccuracy() > ThresholdMetresRequiredForOnJourney) {
            setTrackerStatus(JourneyTrackerStatuses.JourneyTrackerStatusOffJourney);
            // The new snap stays in currentSnapResult, so the next search starts from this
            // off-route snap's segment.
            lastLocationUpdate = location;

            return;
        }


        int lastTrackingPointPassedIndex = getPreviousTrackingPointIndex();
        int nextTrackingPointIndex = getNextTrackingPointIndex();
        // A fraction of 1.0 already moved the floored indices on by one point, so no further
        // fraction remains past that point.
        double fractionPastLastTrackingPoint = currentSnapResult.fractionBetweenAdjacentPoints >= 1.0 ?
                0.0 : currentSnapResult.fractionBetweenAdjacentPoints;

        haveEverBeenOnJourney = true;

        // The leg index comes from the point at or before the snapped position. Changing it
        // triggers the per-leg reset before the distances are set.
        JourneyTrackingPoint lastTrackingPointPassed = getLastTrackingPointPassed();
        setCurrentLegIndex(lastTrackingPointPassed.legIndex);

        // Distances are interpolated between the floored point and the next one, using the
        // fraction beyond the floored point.
        if (nextTrackingPointIndex < mTrackingPoints.size()) {

            Double distanceToJourneyStart = distanceOnJourneyBetweenTrackingPoints(
                    lastTrackingPointPassedIndex, nextTrackingPointIndex, fractionPastLastTrackingPoint);

            setDistanceFromStartOfJourney(distanceToJourneyStart);

            Double distanceToLegStart = distanceOnLegBetweenTrackingPoints(
                    lastTrackingPointPassedIndex, nextTrackingPointIndex, fractionPastLastTrackingPoint);

            setDistanceFromStartOfCurrentLeg(distanceToLegStart);

        } else {
            setDistanceFromStartOfJourney(mJourneyLength);
            setDistanceFromStartOfCurrentLeg(getCurrentLegLength());
        }

        // Arrival is judged on the remaining path distance.
        if (getDistanceToEndOfJourney() <= ThresholdMetresRequiredForArrivedAtDestination) {
            setTrackerStatus(JourneyTrackerStatuses.JourneyTrackerStatusArrived);
            haveEverArrivedAtDestination = true;

            nextStopCall = null; // no more calls

            // Arrival is announced once, since later fixes return early in the arrived state.
            onAlertMessage(mContext.getString(StringResources.tracking_arrived_at_template, getJourney().destinationPlacePoint.getNicknameOrName()));

            return;
        }

        setTrackerStatus(JourneyTrackerStatuses.JourneyTrackerStatusOnJourney);

        // Next-leg bookkeeping is refreshed on every on-journey fix.
        if (currentLegIndex + 1 < mJourney.legs.size()) {
            currentLegIsFinalLeg = false;
            nextLegIndex = currentLegIndex + 1;
        } else {
            currentLegIsFinalLeg = true;
            nextLegIndex = null;
        }

        if (currentLegIsTransitLeg) {
            TransitJourneyLeg currentTransitLeg = AppUtils.cast(getCurrentLeg(), TransitJourneyLeg.class);

            if (currentTransitLeg != null) {
                // The next stop is searched from the point after the snapped position, on the
                // current leg only.
                JourneyTrackingPoint nextTrackingPoint = getNextTrackingPointWithStopCallOnLegAfterAndIncludingTrackingPointAtIndex(
                        currentLegIndex, nextTrackingPointIndex);

                if (nextTrackingPoint != null) {
                    // Index 0 is the leg's first call. When a reference stop ID is set, calls at
                    // or before its index are also skipped, and nextStopCall keeps its previous
                    // value.
                    Integer nextStopCallIndex = nextTrackingPoint.stopCallIndex;
                    TransitStopScheduledCall nextTransitStopCall = getStopCallForTrackingPoint(nextTrackingPoint);

                    // skip the origin and any stop up to and including the reference stop
                    if (nextStopCallIndex == 0 ||
                            (!TextUtils.isEmpty(currentTransitLeg.referenceStopID)
                                    && nextStopCallIndex <= currentTransitLeg.getReferenceStopIndex())) {
                        if (Flags.enabled)
                            Log.i(LOG_TAG, "Not storing this stop call - it's either the origin, or before/equal to the reference stop.");

                    } else {

                        this.nextStopCall = nextTransitStopCall;

                        ProjectedLatLng nextTransitStopLatLng = new ProjectedLatLng(nextTransitStopCall.stop.getLatLng());

                        // Straight-line distance, compared against the 300 m upcoming threshold.
                        distanceToNextStopCall = ProjectedLatLng.distanceBetween(snappedPosition, nextTransitStopLatLng);

                        // The preference counts as true when it has not been set.
                        boolean shouldTriggerAlertForUpcomingTransitStops =
                                MyApplication.AppConfig.getPreferences().getBoolean(mContext.getResources().getString(StringResources.pref_key_access_tracking_alert_for_upcoming_stops), true);

                        if (shouldTriggerAlertForUpcomingTransitStops) {
                            if (distanceToNextStopCall <= ThresholdMetresTransitStopUpcoming) {
                                // Each stop call index alerts once per leg, because the list is
                                // cleared on every leg change.
                                if (stopCallsIndicesTriggeredAsUpcoming.contains(nextStopCallIndex)) {
                                    if (Flags.enabled)
                                        Log.i(LOG_TAG, "Not triggering upcoming stop as has already been triggered");
                                } else {
                                    onAlertMessage(getString(StringResources.tracking_next_stop_template, nextStopCall.stop.getNicknameOrName()));

                                    stopCallsIndicesTriggeredAsUpcoming.add(nextStopCallIndex);
                                }
                            }
                        }
                    }
                }
            }
        }


        // The arriving fix returns before this point, so it is not recorded here.
        lastLocationUpdate = location;
    }

    /**
     * Empty hook, called from pauseTracking and endTracking.
     */
    void stopListening() {
        // base implementation does nothing
    }

}
