/*
 * Adapts the v2 stop board response into the legacy RealtimeInfo model. The last stop board
 * supplies the arrival rows, the board labels and the messages, and the response supplies the
 * source name and auto-refresh settings. Rows become TransitArrival objects numbered in server
 * order, and messages become ServiceMessage objects.
 */
package com.lanraren.buschecker.providers.fat;

import android.text.TextUtils;

import com.lanraren.buschecker.datamodel.BaseMessage;
import com.lanraren.buschecker.datamodel.RealtimeInfo;
import com.lanraren.buschecker.datamodel.ServiceMessage;
import com.lanraren.buschecker.datamodel.TransitArrival;
import com.lanraren.buschecker.datamodel.TransitArrivals;
import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardMessage;
import com.lanraren.buschecker.datamodel.v2.StopBoardResponse;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;

import java.util.ArrayList;

public class FATStopBoardLegacyConverter {
    public RealtimeInfo convertToRTI(StopBoardResponse stopBoardResponse) {
        String rtiSource = stopBoardResponse.sourceName;

        // No boards means no realtime info: the result is null, not an empty RealtimeInfo.
        if (stopBoardResponse.stopBoards == null || stopBoardResponse.stopBoards.size() < 1) {
            return null;
        }

        // Only the last board is used; earlier boards in the list are ignored.
        StopBoard stopBoard = stopBoardResponse.stopBoards.get(stopBoardResponse.stopBoards.size()-1);

        ArrayList<TransitArrival> arrivalsForBoard = getArrivalsForBoard(stopBoard);

        TransitArrivals arrivals = new TransitArrivals(arrivalsForBoard, stopBoard.interstitialPermitted, stopBoardResponse.enableAutoRefresh, stopBoardResponse.getAutoRefreshDuration(), stopBoard.noDataLabel, stopBoard.headerLabel);

        ArrayList<BaseMessage> messagesForStopBoardMessages = getMessagesForStopBoardMessages(stopBoard.messages);

        return new RealtimeInfo(rtiSource, arrivals, messagesForStopBoardMessages);
    }

    TransitArrival getArrivalForStopBoardRow(StopBoardRow row, int serverSortIndex) {

        TransitArrival retval = new TransitArrival();

        retval.lineName = row.idLabel;

        retval.destination = row.mainLabel;

        // The major and minor labels are joined with no separator, so 12 and min give 12min. An
        // empty or null minor label leaves the major label alone.
        retval.hardCodedDisplayText = TextUtils.isEmpty(row.timeMinorLabel)
                ? row.timeMajorLabel
                : row.timeMajorLabel + row.timeMinorLabel;

        retval.accessibilityDescription = row.accessibilityDescription;

        retval.vehicleID = row.vehicleRegistrationText;

        // Records the row's position in the server list, starting at 0.
        retval.serverSortOrder = serverSortIndex;

        retval.isRTI = row.isrti;

        return retval;
    }

    ArrayList<TransitArrival> getArrivalsForBoard(final StopBoard board) {

        ArrayList<TransitArrival> arrivals = new ArrayList<>();

        // The index advances once per row, so the sort order follows the server's row order. A
        // null rows list gives an empty list.
        int currentServerIndex = 0;
        if (board.rows != null) {
            for (StopBoardRow row : board.rows) {
                TransitArrival arr = getArrivalForStopBoardRow(row, currentServerIndex++);

                if (arr != null)
                    arrivals.add(arr);
            }
        }
        return arrivals;
    }

    ArrayList<BaseMessage> getMessagesForStopBoardMessages(ArrayList<StopBoardMessage> stopMsgs) {

        ArrayList<BaseMessage> serviceMessages = new ArrayList<>();

        // Messages keep the board's order. The list itself must be non-null.
        for (StopBoardMessage stopMsg : stopMsgs) {
            ServiceMessage msg = getServiceMessageForStopBoardMessage(stopMsg);

            if (msg != null)
                serviceMessages.add(msg);
        }

        return serviceMessages;
    }

    ServiceMessage getServiceMessageForStopBoardMessage(StopBoardMessage stopBoardMessage)
    {
        // Only the severity and the main text are carried over.
        return new ServiceMessage(stopBoardMessage.severity, stopBoardMessage.mainText);
    }
}
