/*
 * Drives a seek bar that scrubs along the current journey, turning the thumb position into the
 * leg, stop and map position under it and reporting them to the hosting activity. Progress runs
 * from 0 to maxProgress. Both ends show journey-wide summaries, and every value between is mapped
 * to a track pixel and matched against each leg's span from legStart to the end of its line. The
 * reverse path (showPlacePoint, showProgress, showJourneyPosition) turns a place or a fraction
 * into a pixel and then into progress. currentLeg, currentStopCall and lastSentProgress remember
 * what was last shown, so text and callbacks are refreshed only on change.
 */
package com.lanraren.buschecker.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.Journey;
import com.lanraren.buschecker.datamodel.v2.JourneyLeg;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.datamodel.v2.TransitJourneyLeg;
import com.lanraren.buschecker.datamodel.v2.TransitRouteInfo;
import com.lanraren.buschecker.datamodel.v2.TransitStopScheduledCall;
import com.lanraren.buschecker.datamodel.v3.AgencyBranding;
import com.lanraren.buschecker.adverts.LogoLoader;
import com.lanraren.buschecker.helpers.JourneyProgressRenderer;
import com.lanraren.buschecker.helpers.SpanTagHandler;
import com.lanraren.buschecker.helpers.TimeUtils;
import com.lanraren.ui.SimpleFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import app.device.Flags;
import app.core.res.R;

public class SliderFragment extends SimpleFragment implements SeekBar.OnSeekBarChangeListener {
    final static String LOG_TAG = SliderFragment.class.getSimpleName();
    /**
     * Shared by all instances and passed to Html.fromHtml as the tag handler for every summary;
     * the image getter argument is always null.
     */
    protected static final SpanTagHandler imageGetter = new SpanTagHandler();

    protected SeekBar seekBar;
    /**
     * Thumb offset in pixels, read from explorer_thumb_padding and applied to the seek bar.
     */
    int thumbPadding;
    /**
     * Track width in pixels. progressToPixel and pixelToProgress scale between 0..maxProgress and
     * 0..sliderWidth with it.
     */
    int sliderWidth;
    int thumbIntrinsicWidth;
    /**
     * Passed to JourneyProgressRenderer when the track drawable is built. When it is 0,
     * resetProgress defers to layout instead of redrawing.
     */
    int legIndex;

    protected TextView summaryText;
    protected TextView legSummaryText;
    protected TextView timeText;

    protected ImageButton threeDToggleButton;
    protected ImageView legTravelModeIcon;
    /**
     * Read from saved state or arguments under the key ARG_3DMODE and written back in
     * onSaveInstanceState.
     */
    protected boolean is3DMode;
    private TransitJourneySliderListener listener;

    private int currentStopIndex = -1;
    /**
     * Seek bar maximum. A million steps gives fine resolution, and progress equal to this value
     * means the destination.
     */
    private int maxProgress = 1000 * 1000;

    /**
     * Stop call last announced; a leg with stop calls notifies the listener only when this
     * changes.
     */
    private TransitStopScheduledCall currentStopCall;
    /**
     * Leg whose text is on screen, compared by reference in updateForProgress to detect a leg
     * change.
     */
    private JourneyLeg currentLeg;
    /**
     * Holds a map pixel, not a progress value: the position last sent for a leg without stop
     * calls.
     */
    private float lastSentProgress;
    /**
     * Half of explorer_thumb_width. It is added in progressToPixel and subtracted in
     * pixelToProgress so the conversions allow for the thumb.
     */
    private int thumbHalfWidth;
    /**
     * Minimum pixel movement before a new position is sent for a leg without stop calls.
     */
    private float widthChangeThreshold;

    public SliderFragment() {
    }

    /**
     * Stores the 3D flag under ARG_3DMODE; onCreateView reads it only when there is no saved
     * state.
     */
    public static SliderFragment newInstance(boolean three_d_mode) {
        SliderFragment fragment = new SliderFragment();
        Bundle args = new Bundle();
        args.putBoolean("ARG_3DMODE", three_d_mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Rebuilds the track drawable from the journey and the seek bar height, so it needs the bar
     * laid out. A null journey hides the bar and resets progress to 0. Otherwise progress moves to
     * the departure place, or to 0 when there is none.
     */
    protected void updateFromJourney() {
        Journey myJourney = getJourney();
        if(myJourney == null) {
            seekBar.setVisibility(View.INVISIBLE);
            setProgress(0);
        } else {
            Drawable cd = JourneyProgressRenderer.createProgressDrawable(seekBar.getContext(), myJourney, legIndex, seekBar.getHeight());

            seekBar.setVisibility(View.VISIBLE);
            seekBar.setProgressDrawable(cd);

            PlacePoint departurePoint = myJourney.getDeparturePlacePoint();
            if (departurePoint != null) {
                showPlacePoint(departurePoint);
            } else {
                setProgress(0);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, every notify method becomes a no-op once the activity has
        // gone.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Progress above maxProgress is ignored and the bar keeps its value. Lower values go straight
     * to the seek bar, which reports a changed value to onProgressChanged with fromUser false.
     */
    void setProgress(int progress) {
        if(progress > maxProgress) {
        } else {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ARG_3DMODE", is3DMode);
    }


    protected void showArrivalSummary(boolean fromUser) {
        resetLegState();
        String instructions = "";
        String legText = "";
        String timeDesc = "";

        Journey journey = getJourney();
        if (journey != null) {
            instructions = journey.summaryHTML != null ? journey.summaryHTML : "";

            if (!journey.autoGeneratedFromRoute) {
                if (journey.destinationPlacePoint != null && !TextUtils.isEmpty(journey.destinationPlacePoint.name)) {
                    legText = getString(R.string.arrive_at) + " " + journey.destinationPlacePoint.name;
                    timeDesc = TimeUtils.formatTime(journey.arrivalTime, getActivity());
                }
            }
        }

        summaryText.setText(Html.fromHtml(instructions, null, imageGetter));
        legSummaryText.setText(legText);
        timeText.setText(timeDesc);

        notifyJourneyUpdated(fromUser);
    }

    protected void showDepartureSummary(boolean fromUser) {
        // If fragment has gone, do nothing
        if (!isAdded()) {
            return;
        }

        // getString and getActivity below need an attached fragment, which the isAdded guard
        // ensures.
        resetLegState();
        String instructions = "";
        String legText = "";
        String timeDesc = "";

        JourneyLeg firstLeg = null;

        Journey journey = getJourney();
        if (journey != null) {
            instructions = journey.summaryHTML != null ? journey.summaryHTML : "";

            if (journey.autoGeneratedFromRoute) {
                TransitJourneyLeg firstTransitLeg = journey.getFirstTransitJourneyLeg();
                ArrayList<TransitStopScheduledCall> scheduledStopCalls = firstTransitLeg.scheduledStopCalls;

                if (scheduledStopCalls != null) {
                    legText = getString(R.string.showing_all_stops_template, scheduledStopCalls.size());
                }
            } else {
                if (journey.departureTime != null && journey.arrivalTime != null) {
                    Context context = getActivity();
                    String startTime = TimeUtils.formatTime(journey.departureTime, context);
                    String endTime = TimeUtils.formatTime(journey.arrivalTime, context);

                    legText = startTime + " - " + endTime;
                }
                timeDesc = TimeUtils.formatDurationMinutes(getActivity(),journey.duration);
            }

            if (journey.legs != null && journey.legs.size() > 0)
                firstLeg = journey.legs.get(0);
        }

        summaryText.setText(Html.fromHtml(instructions, null, imageGetter));
        legSummaryText.setText(legText);
        timeText.setText(timeDesc);
        updateLegIcon(firstLeg);

        notifyJourneyCleared(fromUser);
    }

    public void notifyJourneyUpdated(boolean fromUser) {
        if (listener != null) {
            listener.onShowDestination(fromUser);
        }
    }

    /**
     * Progress 0 and maxProgress are exact end states with their own summaries; every value
     * between them is resolved to a leg.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
            showDepartureSummary(fromUser);
        } else if (maxProgress == progress) {
            showArrivalSummary(fromUser);
        } else {
            updateForProgress(fromUser, progress);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void notifyJourneyCleared(boolean fromUser) {
        if (listener != null) {
            listener.onShowWholeRoute(fromUser);
        }
    }

    public void setTiltEnabled(boolean is3DMode) {
        this.is3DMode = is3DMode;
        updateThreeDButton();
    }

    /**
     * Forgetting the leg and stop makes the next updateForProgress treat its leg as new, so it
     * redraws all text and sends the position again.
     */
    protected void resetLegState() {
        currentStopCall = null;
        currentLeg = null;
        lastSentProgress = 0;
    }

    protected void updateThreeDButton() {
        if (is3DMode) {
            threeDToggleButton.setBackgroundResource(R.drawable.three_d_button_background_on);
        } else {
            threeDToggleButton.setBackgroundResource(R.drawable.three_d_button_background_off);
        }
    }

    /**
     * Clears leg state, then re-runs the handler for the current value as a user change, so text
     * and callbacks refresh even if the thumb has not moved.
     */
    public void refreshProgress() {
        resetLegState();
        if (seekBar != null) {
            onProgressChanged(seekBar, seekBar.getProgress(), true);
        }
    }

    /**
     * Reads the journey fresh from the application data source on every call. It may be null, and
     * each caller here checks for that.
     */
    protected Journey getJourney() {
        return MyApplication.AppConfig.getDataSource().getJourney();
    }

    /**
     * Registers a SeekBarLayoutListener on the bar's view tree; before layout the bar has no
     * height for the track drawable. Nothing happens before the view exists.
     */
    protected void waitForLayout() {
        if(seekBar != null) {
            seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new SeekBarLayoutListener(this));
        }

    }

    /**
     * Returns true when the track was rebuilt now, and false when the rebuild was deferred until
     * layout because legIndex is 0.
     */
    public boolean resetProgress() {
        if (legIndex == 0) {
            // Wait for something to draw on
            waitForLayout();
        } else {
            updateFromJourney();
            return true;
        }
        return false;
    }

    /**
     * Asks the listener to toggle 3D; does nothing while detached.
     */
    protected void notifyTrackingStopped() {
        if (listener != null)
            listener.onToggle3d();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transit_journey_slider_fragment, container, false);

        // Saved state takes priority over the arguments, so a toggled 3D mode survives recreation;
        // saved state defaults to false.
        if (savedInstanceState != null) {
            is3DMode = savedInstanceState.getBoolean("ARG_3DMODE", false);
        } else if (getArguments() != null) {
            Bundle args = getArguments();
            is3DMode = args.getBoolean("ARG_3DMODE");
        }

        legTravelModeIcon = (ImageView) rootView.findViewById(R.id.explorer_leg_travel_mode);

        seekBar = (SeekBar) rootView.findViewById(R.id.explorerSeekBar);

        summaryText = (TextView) rootView.findViewById(R.id.explorerJourneySummary);
        legSummaryText = (TextView) rootView.findViewById(R.id.explorerLegSummary);

        timeText = (TextView) rootView.findViewById(R.id.explorerTime);
        threeDToggleButton = (ImageButton) rootView.findViewById(R.id.explorer3DToggleButton);

        threeDToggleButton.setOnClickListener(new ToggleEditClickListener(this));

        // Max and the initial value are set before this fragment becomes the listener, so these
        // first calls raise no onProgressChanged.
        seekBar.setMax(maxProgress);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(this);

        Resources res = getResources();
        Drawable thumb = res.getDrawable(R.drawable.transit_journey_slider_thumb);

        thumbIntrinsicWidth = thumb.getIntrinsicWidth();
        seekBar.setThumb(thumb);

        thumbPadding = (int) getResources().getDimension(R.dimen.explorer_thumb_padding);
        seekBar.setThumbOffset(thumbPadding);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop a seek bar can split its track around the thumb. Turning that off
            // keeps the journey drawable whole behind the thumb.
            seekBar.setSplitTrack(false);
        }

        // The half width comes from explorer_thumb_width, not from the thumb drawable's intrinsic
        // width.
        thumbHalfWidth = (int)(getResources().getDimension(R.dimen.explorer_thumb_width) / 2.0f);
        widthChangeThreshold = getResources().getDimension(R.dimen.explorer_notify_width_change);

        // The first track draw waits for layout, because the drawable needs a measured bar.
        waitForLayout();
        updateThreeDButton();

        return rootView;
    }

    /**
     * Example: sliderWidth 800, thumbHalfWidth 20 and progress 500000 of 1000000 give 400 + 0.5 +
     * 20 = 420.5.
     */
    protected float progressToPixel(float progress) {
        // Converts slider progress into a pixel offset along the track
        return progress * sliderWidth / maxProgress + 0.5f + thumbHalfWidth;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at once, with a message naming
            // the activity.
            listener = (TransitJourneySliderListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TransitJourneySliderFragmentListener");
        }
    }

    public void notifyPositionChanged(boolean fromUser, JourneyLeg myLeg, float percent, LatLng latLng, TransitStopScheduledCall nearStop) {
        if (listener != null) {
            listener.onPositionChanged(fromUser, myLeg, percent, latLng, nearStop);
        }
    }

    /**
     * Scans legs in order and stops at the first match. A leg's origin maps to the midpoint
     * between legStart and lineStart (legStart 40 and lineStart 60 give 50). Otherwise a transit
     * leg's stops map to their stopProgress, and the last stop of each leg is never checked. With
     * no match, the journey destination maps to maxProgress and any other place to 0. A null place
     * does nothing.
     */
    public void showPlacePoint(PlacePoint place) {
        if(place != null) {
            Journey journey = getJourney();
            boolean found = false;
            float pixel = 0;

            if (journey != null && journey.legs != null) {
                for (int l = 0; !found && l < journey.legs.size(); l++) {
                    JourneyLeg leg = journey.legs.get(l);
                    if (PlacePoint.sameOrPrimaryCodesMatch(place, leg.originPlacePoint)) {
                        pixel = leg.legStart + (leg.lineStart - leg.legStart) / 2;
                        found = true;
                    } else if (leg instanceof TransitJourneyLeg) {
                        TransitJourneyLeg transLeg = (TransitJourneyLeg) leg;
                        if (transLeg.scheduledStopCalls != null) {
                            for (int s = 0; s < transLeg.scheduledStopCalls.size() - 1; s++) {
                                TransitStopScheduledCall stop = transLeg.scheduledStopCalls.get(s);
                                if (PlacePoint.sameOrPrimaryCodesMatch(place, stop.stop)) {
                                    found = true;
                                    pixel = stop.stopProgress;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            int progress = 0;

            if(found) {
                progress = pixelToProgress(pixel);
            } else {
                if(journey != null && PlacePoint.sameOrPrimaryCodesMatch(place, journey.destinationPlacePoint)) {
                    progress = maxProgress;
                }

            }
            setProgress(progress);
        }
    }

    /**
     * Places the thumb a fraction of the way along the whole leg, with both ends shifted by the
     * thumb half width. Example: legStart 100, lineStart 120, lineLength 180, half width 20 and
     * fraction 0.5 give start 120, end 320 and thumb 220.
     */
    public void showProgress(JourneyLeg leg, double fraction) {
        if(leg != null) {
            float startPixel = leg.legStart + thumbHalfWidth;
            float endPixel = leg.lineStart + leg.lineLength + thumbHalfWidth;
            float widthPixels = endPixel - startPixel;
            float thumbPixel = startPixel + widthPixels * (float)fraction;
            int newProgress = pixelToProgress(thumbPixel);
            setProgress(newProgress);
        }
    }

    /**
     * The leg parameter shadows the field and is only checked for null. Nothing moves when it is
     * null or when both stops are null. With one stop known, the thumb jumps to that stop's place.
     * With both, it interpolates between their stopProgress values, and a null fraction means the
     * from stop.
     */
    public void showJourneyPosition(JourneyLeg currentLeg, TransitStopScheduledCall fromStop, TransitStopScheduledCall toStop, Double fraction) {
        if(toStop == null && fromStop == null || currentLeg == null) {

        } else if(toStop == null) {
            showPlacePoint(fromStop.stop);
        } else if(fromStop == null) {
            showPlacePoint(toStop.stop);
        } else {
            float myFraction = (fraction != null ? fraction.floatValue() : 0);
            float startPixel = fromStop.stopProgress;
            float endPixel = toStop.stopProgress;
            float widthPixels = endPixel - startPixel;
            float thumbPixel = startPixel + widthPixels * myFraction;
            int newProgress = pixelToProgress(thumbPixel);
            setProgress(newProgress);
        }
    }

    /**
     * Inverse of progressToPixel. With the same values, 420.5 gives (420.5 - 0.5 - 20) * 1000000 /
     * 800 = 500000. A pixel below 0.5 plus the half width gives negative progress.
     */
    protected int pixelToProgress(float pixel) {
        return (int)((pixel - 0.5f - thumbHalfWidth)* maxProgress / sliderWidth);
    }

    /**
     * Leg-level text is rewritten only when the leg changes. After that, a leg with stop calls
     * reports the stop under the pixel whenever that stop changes. Any other leg reports a path
     * position once the pixel has moved more than widthChangeThreshold.
     */
    protected void updateForProgress(boolean fromUser, int progress) {
        Journey journey = getJourney();

        if(journey != null) {
            float mapPixel = progressToPixel(progress);

            JourneyLeg leg = null;
            // If no span holds the pixel, leg is left as the last leg; it is null only when the
            // list is empty.
            for(int i=0;i<journey.legs.size();i++) {
                leg = journey.legs.get(i);
                if(mapPixel < leg.legStart || mapPixel > leg.lineStart + leg.lineLength) {
                    // Skip
                } else {
                    break;
                }
            }

            if(leg != null) {
                // Percent from 0 to 100 along the line part, and 0 on the approach before
                // lineStart. Example: lineStart 100, lineLength 200 and pixel 150 give 25.
                float legProgress = mapPixel < leg.lineStart ? 0 : (mapPixel - leg.lineStart) * 100 / leg.lineLength;
                String mainSummary;
                String legSummary;
                String timeText;

                if(currentLeg != leg) {
                    // Reset distance tracking as a new leg
                    resetLegState();
                    currentLeg = leg;
                    if (Flags.enabled) {
                        Log.d(LOG_TAG, "Leg changed to:" + currentLeg.summaryHTML);
                    }

                    mainSummary = journey.summaryHTML;
                    legSummary = null;
                    timeText = "";

                    // Stop-call legs keep the journey summary and blank the leg text, which the
                    // stop lookup below fills in. Other legs show the origin name, the leg summary
                    // and the duration.
                    if(leg.hasStopCalls()) {
                        legSummary = "";
                    } else {
                        if (leg.originPlacePoint != null) {
                            mainSummary = leg.originPlacePoint.getNicknameOrName();
                        }
                        legSummary = leg.summaryHTML;
                        timeText = TimeUtils.formatDurationMinutes(getActivity(),leg.duration);
                    }

                    summaryText.setText(mainSummary != null ? Html.fromHtml(mainSummary, null, imageGetter) : "");
                    legSummaryText.setText(legSummary != null ? Html.fromHtml(legSummary, null, imageGetter) : "");
                    this.timeText.setText(timeText);

                    updateLegIcon(leg);
                }
                if (leg.hasStopCalls()) { // Don't bother if there are no stops
                    TransitStopScheduledCall transitStopScheduledCall = leg.getStopScheduledCallForProgress(mapPixel);

                    if (transitStopScheduledCall != null && transitStopScheduledCall.stop != null) {
                        // The same stop as last time means no text change and no notification.
                        if (currentStopCall != transitStopScheduledCall) {
                            String caption = transitStopScheduledCall.stop.getNicknameOrName();
                            this.currentStopCall = transitStopScheduledCall;

                            legSummaryText.setText(caption);
                            timeText = transitStopScheduledCall.getDisplayTimeFormatted(getActivity());
                            this.timeText.setText(timeText);
                            // The listener gets the percent as 0 to 1, along with the stop's own
                            // position rather than a point on the path.
                            notifyPositionChanged(fromUser, leg, legProgress / 100, transitStopScheduledCall.stop.getLatLng(), transitStopScheduledCall);
                        }
                    } else {
                        if (Flags.enabled) {
                            Log.w(LOG_TAG, "No valid TransitStop for mTrackerStatus: " + progress);
                        }
                    }
                } else {
                    // Send a position update once the thumb has moved far enough

                    if (Math.abs(mapPixel - lastSentProgress) > widthChangeThreshold) {
                        // Example: with threshold 10 and last sent 100, pixel 108 sends nothing,
                        // while 111 sends and becomes the new reference.
                        lastSentProgress = mapPixel;
                        float percent = legProgress / (float) 100.0;

                        // The path lookup takes the 0 to 100 value, while the listener below
                        // receives 0 to 1.
                        LatLng positionLatLng = leg.getPath().getLatLngForPercent(legProgress,true);
                        notifyPositionChanged(fromUser, leg, percent, positionLatLng, null);
                    }
                }
            }
        } else {
            // Reset information
            summaryText.setText("");
            legSummaryText.setText("");
            timeText.setText("");
            // The icon is hidden too, since without a journey there is no leg to show.
            legTravelModeIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the agency logo when a transit leg has route branding, loaded in circular format with a
     * binder for the vehicle type. Otherwise it uses the vehicle type's large icon. A null leg
     * hides the icon but keeps its space; a missing icon removes it from layout.
     */
    private void updateLegIcon(JourneyLeg leg) {
        String logoUrl = null;
        if(leg == null) {
            legTravelModeIcon.setVisibility(View.INVISIBLE);
        } else {
            boolean iconUpdated = false;
            if (leg instanceof TransitJourneyLeg) {
                TransitJourneyLeg transLeg = (TransitJourneyLeg) leg;
                TransitRouteInfo linkedTransitRouteInfo = transLeg.linkedTransitRouteInfo;
                if(linkedTransitRouteInfo != null) {
                    AgencyBranding agencyBranding = linkedTransitRouteInfo.branding;
                    if (agencyBranding != null) {
                        logoUrl = agencyBranding.logoUrl;
                        LogoLoader.loadLogoWithCallback(legTravelModeIcon, logoUrl, LogoLoader.LogoFormat.CIRCULAR, LogoLoader.createVehicleIconBinder(transLeg.vehicleType));
                        iconUpdated = true;
                    }
                }
            }

            if(!iconUpdated) {
                Drawable icon = leg.vehicleType.getLargeIcon(getContext());
                if(icon != null) {
                    legTravelModeIcon.setVisibility(View.VISIBLE);
                    // SRC_IN with opaque white keeps the icon's shape and paints every visible
                    // pixel white.
                    icon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

                    legTravelModeIcon.setImageDrawable(icon);
                } else {
                    legTravelModeIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
