/*
 * Shows the messages of one stop board. The board ID comes from the "stop_board_id" argument, and
 * the board is looked up in the app's data source. If the board has messages, they fill the list
 * and the activity title shows their count.
 */
package com.lanraren.buschecker.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.ui.adapter.StopBoardMessageAdapter;
import com.lanraren.ui.SimpleFragment;

import app.res.LayoutResources;
import app.res.StringResources;
import app.res.ViewIds;

public class StopBoardMessagesFragment extends SimpleFragment {
    private String stopBoardId;

    /**
     * Uses the single-message string when count is 1, and otherwise the template formatted with
     * the count. For example, 3 gives the template filled with 3, and 0 also takes the template.
     */
    public static String getMessagesTitle(Context context, int count) {
        if (1 == count) {
            return context.getResources().getString(StringResources.single_message_cap);
        }
        return context.getResources().getString(StringResources.messages_template_cap, count);
    }

    private static StopBoard findStopBoard(String stopBoardId) {
        return MyApplication.appConfig.getDataSource().findStopBoard(stopBoardId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.stop_board_messages_fragment, container, false);
        ListView listView = (ListView) view.findViewById(ViewIds.messagesListView);
        StopBoard stopBoard;
        Bundle extras = getArguments();

        if (extras != null) {
            stopBoardId = extras.getString("stop_board_id");
        }
        // Without arguments, the ID stays as before (null on first creation) and is still looked
        // up.
        stopBoard = findStopBoard(stopBoardId);
        if (null != stopBoard && stopBoard.hasMessages()) {
            getActivity().setTitle(getMessagesTitle(getActivity(), stopBoard.messages.size()));
            listView.setAdapter(new StopBoardMessageAdapter(getActivity(), stopBoard.messages));
        }
        return view;
    }
}
