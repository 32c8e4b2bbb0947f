/*
 * The toolbar gets its view from onCreateActionView, which wires the tap to the listener and finds
 * the badge views. The count can be set before or after that: setBadgeCount stores it and redraws
 * only once the views exist, and onCreateActionView draws whatever was stored.
 */
package com.lanraren.buschecker.ui.actionprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import app.res.LayoutResources;
import app.res.ViewIds;

/**
 * Toolbar "plan a journey" button; its badge counts the journeys of the current plan.
 */
public class PlanJourneyActionProvider extends ActionProvider implements View.OnClickListener {

    /**
     * Told when the button is tapped.
     */
    public interface Listener {
        void onPlanJourney(Context context);
    }

    private final Context context;
    private Listener listener;
    /**
     * Null means no badge; the value is kept so it can be applied once the view exists.
     */
    private Integer badgeCount;
    private View badgeLayout;
    private TextView badgeText;

    public PlanJourneyActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Null hides the badge.
     */
    public void setBadgeCount(Integer count) {
        badgeCount = count;
        updateBadge();
    }

    @Override
    public View onCreateActionView() {
        // Inflated with no parent; the toolbar attaches the view that is returned.
        View view = LayoutInflater.from(context).inflate(LayoutResources.planjourneyactionprovider, null);
        view.findViewById(ViewIds.planjourneyactionprovider_mainButton).setOnClickListener(this);
        badgeLayout = view.findViewById(ViewIds.planjourneyactionprovider_badgeLayout);
        badgeText = (TextView) view.findViewById(ViewIds.planjourneyactionprovider_txtBadgeNumber);
        updateBadge();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onPlanJourney(context);
        }
    }

    private void updateBadge() {
        // Before onCreateActionView the views do not exist; the stored count is applied when they
        // are created.
        if (badgeLayout == null) {
            return;
        }
        if (badgeCount == null) {
            badgeLayout.setVisibility(View.GONE);
        } else {
            // A count of 0 still shows the badge, reading "0".
            badgeText.setText(String.valueOf(badgeCount));
            badgeLayout.setVisibility(View.VISIBLE);
        }
    }
}
