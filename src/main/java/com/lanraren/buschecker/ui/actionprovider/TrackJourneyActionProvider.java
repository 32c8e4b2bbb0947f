/*
 * One click listener serves the toolbar view and both drop-down buttons, told apart by view id. A
 * tap on the toolbar view opens or closes the drop-down; either drop-down button closes it first
 * and then tells the listener. The drop-down is rebuilt each time it opens, so its labels follow
 * the tracker's isTracking flag at that moment. onDestroy closes it and drops the anchor view.
 */
package com.lanraren.buschecker.ui.actionprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import com.lanraren.buschecker.datamodel.v2.journeytracking.JourneyTracker;

import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

/**
 * Toolbar "track the journey" button; a tap opens a drop-down with the tracking state, start or
 * pause, and the tracking options.
 */
public class TrackJourneyActionProvider extends ActionProvider implements View.OnClickListener {

    /**
     * Told about the drop-down's buttons.
     */
    public interface Listener {
        void onStartPauseTracking();

        void onTrackingOptions();
    }

    private final Context context;
    private Listener listener;
    /**
     * May be null; the drop-down then shows the labels for not tracking.
     */
    private JourneyTracker journeyTracker;
    private View actionView;
    private PopupWindow dropDown;

    public TrackJourneyActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setJourneyTracker(JourneyTracker tracker) {
        journeyTracker = tracker;
    }

    @Override
    public View onCreateActionView() {
        actionView = LayoutInflater.from(context).inflate(LayoutResources.trackjourneyactionprovider, null);
        // The whole inflated view takes the tap, not a child button.
        actionView.setOnClickListener(this);
        return actionView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.trackjourney_menu_dropdown_button_startpause) {
            // Closed before the listener is told, so the drop-down is already gone whatever the
            // listener does.
            hideDropDown();
            if (listener != null) {
                listener.onStartPauseTracking();
            }
        } else if (id == ViewIds.trackjourney_menu_dropdown_button_options) {
            hideDropDown();
            if (listener != null) {
                listener.onTrackingOptions();
            }
        } else if (dropDown != null && dropDown.isShowing()) {
            hideDropDown();
        } else {
            showDropDown();
        }
    }

    private void showDropDown() {
        View content = LayoutInflater.from(context).inflate(LayoutResources.trackjourney_menu_dropdown, null);
        boolean tracking = journeyTracker != null && journeyTracker.isTracking;
        TextView status = (TextView) content.findViewById(ViewIds.trackjourney_menu_dropdown_textview_mainInstruction);
        // When not tracking, both the status and the button read menu_track_journey.
        status.setText(tracking ? StringResources.tracking_status_tracking : StringResources.menu_track_journey);
        Button startPause = (Button) content.findViewById(ViewIds.trackjourney_menu_dropdown_button_startpause);
        startPause.setText(tracking ? StringResources.tracking_pause : StringResources.menu_track_journey);
        startPause.setOnClickListener(this);
        content.findViewById(ViewIds.trackjourney_menu_dropdown_button_options).setOnClickListener(this);

        // true makes the popup focusable, so it receives key events such as back.
        dropDown = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Anchored below actionView, so onCreateActionView must have run before the first tap.
        dropDown.showAsDropDown(actionView);
    }

    public void hideDropDown() {
        if (dropDown != null) {
            dropDown.dismiss();
            // Nulled so the toggle in onClick sees no open drop-down.
            dropDown = null;
        }
    }

    public void onDestroy() {
        hideDropDown();
        // The drop-down is closed first so it isn't left showing after teardown.
        actionView = null;
    }
}
