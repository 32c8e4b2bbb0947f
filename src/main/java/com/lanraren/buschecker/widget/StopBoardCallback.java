/*
 * Receives the arrivals fetch result for one home-screen widget and renders it through the owning
 * StopWidgetUpdater. On success it first checks that the widget still shows the same stop, then
 * picks a stop board, builds fresh RemoteViews and pushes them. With no data it shows a message
 * instead, and on failure it shows the error state. Every outcome ends with callback.onFinished,
 * except the early return when the stop has changed.
 */
package com.lanraren.buschecker.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.res.StringResources;

import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.providers.ArrivalsWebFetcher;
import com.lanraren.buschecker.providers.TransitArrivalsListener;

class StopBoardCallback implements TransitArrivalsListener {

    final StopWidgetUpdater owner;
    final Context context;
    final int appWidgetId;
    final TransitStop stop;
    /**
     * Passed unchanged to showStopBoard.
     */
    final int displayFlags;
    final StopWidgetUpdater.RefreshCallback callback;

    StopBoardCallback(StopWidgetUpdater stopWidgetUpdater, Context context, int appWidgetId, TransitStop stop, int displayFlags, StopWidgetUpdater.RefreshCallback callback) {
        this.owner = stopWidgetUpdater;
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.stop = stop;
        this.displayFlags = displayFlags;
        this.callback = callback;
    }

    @Override
    public void onArrivalsReceived(ArrivalsWebFetcher fetcher, StopBoardResponse resp) {

            // If the stop changed under us, do nothing.
            if (!owner.getStopState(context, appWidgetId).stop.primaryCode.equals(stop.primaryCode))
                return;

            // A null response or one with no boards shows its no-data text in place of the progress
            // bar and still calls the callback.
            if (resp != null && resp.hasStopBoards()) {

                // With three boards, a train stop uses index 0 and any other mode uses index 2.
                StopBoard matchingBoard;

                // Trains use the first stop board, other modes the last one
                if (stop.getStopMode().equals(VehicleTypes.Train))
                    matchingBoard = resp.stopBoards.get(0);
                else
                    matchingBoard = resp.stopBoards.get(resp.stopBoards.size()-1);


                updateViews(fetcher, matchingBoard);
            } else {
                RemoteViews remoteViews = owner.createWidgetViews(context);
                // A null response, or one with an empty noDataLabel, falls back to the
                // nothing_expected string; otherwise the response's own label is shown.
                owner.showMessage(context, remoteViews, appWidgetId, resp == null || TextUtils.isEmpty(resp.noDataLabel) ? context.getString(StringResources.nothing_expected) : resp.noDataLabel);
                owner.pushWidgetUpdate(context, appWidgetId, remoteViews);
                this.callback.onFinished();
            }

    }

    public void updateViews(ArrivalsWebFetcher fetcher, StopBoard stop) {

        // The widget to update comes from the fetcher's tagInt, not from the appWidgetId field
        // used in the stop check.
        int appWidgetId = fetcher.tagInt;

        RemoteViews remoteViews = owner.createWidgetViews(context);

        owner.showStopBoard(context, remoteViews, appWidgetId, stop, displayFlags);

        owner.pushWidgetUpdate(context, appWidgetId, remoteViews);

        this.callback.onFinished();
    }

    @Override
    public void onArrivalsFailed(ArrivalsWebFetcher fetcher, String msg) {

        // As in updateViews, the widget id is taken from the fetcher's tagInt.
        int appWidgetId = fetcher.tagInt;

        owner.showErrorState(context, appWidgetId);

        this.callback.onFinished();
    }
}
