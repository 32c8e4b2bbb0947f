/*
 * Listens for the outcome of a widget refresh and reflects it on one widget. The result arrives in
 * a "results" bundle extra. Code 0 shows the bundled status text as a message and code -1 shows
 * the error state, and both unregister the receiver from the local broadcast manager.
 * callback.onFinished runs on every broadcast, including those with no bundle or another code,
 * which leave the receiver registered.
 */
package com.lanraren.buschecker.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

class WidgetResultReceiver extends BroadcastReceiver {

    final int appWidgetId;
    final StopWidgetUpdater.RefreshCallback callback;
    final StopWidgetUpdater owner;

    WidgetResultReceiver(StopWidgetUpdater stopWidgetUpdater, int appWidgetId, StopWidgetUpdater.RefreshCallback callback) {
        this.owner = stopWidgetUpdater;

        this.appWidgetId = appWidgetId;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getBundleExtra("results");

        if (extras != null)
        {
            if (extras.getInt("code") == 0)
            {
                String refreshMessage = extras.getString("status");

                // Fresh views are built and then pushed, so the message replaces whatever the
                // widget showed before.
                RemoteViews remoteViews = owner.createWidgetViews(context);

                owner.showMessage(context, remoteViews, appWidgetId, refreshMessage);

                owner.pushWidgetUpdate(context, appWidgetId, remoteViews);

                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
            else if (extras.getInt("code") == -1)
            {
                owner.showErrorState(context, appWidgetId);

                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        callback.onFinished();
    }
}
