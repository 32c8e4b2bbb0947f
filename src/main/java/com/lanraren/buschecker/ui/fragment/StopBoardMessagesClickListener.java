/*
 * Click handler that opens StopBoardMessagesActivity for the fragment's current stop board,
 * passing its ID as the "stop_board_id" extra.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.lanraren.buschecker.ui.activity.StopBoardMessagesActivity;

class StopBoardMessagesClickListener implements View.OnClickListener {
    final StopBoardFragment fragment;

    StopBoardMessagesClickListener(StopBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent messagesIntent = new Intent(fragment.getActivity(), StopBoardMessagesActivity.class);
        // This is the same key that StopBoardMessagesFragment reads from its arguments.
        messagesIntent.putExtra("stop_board_id", fragment.stopBoardId);
        fragment.startActivity(messagesIntent);
    }
}
