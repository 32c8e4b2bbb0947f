/*
 * Opens a stop board message's link URL by starting a view intent for it when the message's button
 * is tapped.
 */
package com.lanraren.buschecker.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.device.Flags;
import com.lanraren.buschecker.datamodel.v2.StopBoardMessage;

class LinkClickListener implements View.OnClickListener {
    final StopBoardMessageAdapter.ViewHolder holder;
    final StopBoardMessage message;

    LinkClickListener(StopBoardMessageAdapter.ViewHolder viewHolder, StopBoardMessage message) {
        this.holder = viewHolder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Intent i;

        // Any exception, such as a malformed URL or no activity able to handle it, is caught so
        // the tap cannot crash the list. It is logged only when the flag is on.
        try {

            i = new Intent(Intent.ACTION_VIEW, Uri.parse(message.linkURL));
            holder.adapter.getContext().startActivity(i);

        } catch (Exception ex) {
            if (Flags.enabled)
                Log.e(StopBoardMessageAdapter.getLogTag(), "Failed to open StopBoardMessage linkURL", ex);
        }
    }
}
