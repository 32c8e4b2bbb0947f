/*
 * Checks the column layout that a stop board's header and rows share. Each column's width is its
 * longest label, header included, times the unit passed in. A column hides only when its header
 * and every row's label are null or empty. The board is edited between layouts to cover a header
 * without row values and a board with no rows.
 */
package com.lanraren.buschecker.datamodel.v2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Column widths and hidden columns of a stop board, shared by its header and rows. */
@RunWith(RobolectricTestRunner.class)
public class StopBoardRowLayoutTest {
    /**
     * Builds a row from its five labels; null and "" both stand for an empty cell.
     */
    private static StopBoardRow row(String id, String secondary, String platform, String major, String minor) {
        StopBoardRow r = new StopBoardRow();
        r.idLabel = id;
        r.secondaryLabel = secondary;
        r.platformLabel = platform;
        r.timeMajorLabel = major;
        r.timeMinorLabel = minor;
        return r;
    }

    @Test
    public void widthsFollowTheLongestLabelAndEmptyColumnsHide() {
        StopBoard board = new StopBoard();
        board.idHeader = "Line";
        board.rows = new ArrayList<>();
        board.rows.add(row("N12", null, "A", "5", "min"));
        board.rows.add(row("7", "", "", "14:05", null));

        // With a unit of 10: "Line" is 4 characters, longer than "N12", giving 40. Platform "A"
        // gives 10. "14:05" gives 50, more than "5" plus "min" at 4, which would give 40.
        StopBoardRowLayout layout = new StopBoardRowLayout(board, 10);
        assertEquals(40, layout.idWidth);       // the header "Line" is the longest id
        assertEquals(10, layout.platformWidth);
        assertEquals(50, layout.timeWidth);     // "14:05" beats "5" + "min"
        // Secondary is null in one row and "" in the other, so that column hides.
        assertTrue(layout.hideSecondary);
        assertFalse(layout.hidePlatform);

        // A header alone keeps its column; a column empty everywhere hides.
        board.secondaryHeader = "Via";
        // Platform is now empty in both rows, so it hides with width 0, while the "Via" header
        // alone keeps secondary shown.
        board.rows.get(0).platformLabel = null;
        layout = new StopBoardRowLayout(board, 10);
        assertFalse(layout.hideSecondary);
        assertTrue(layout.hidePlatform);
        assertEquals(0, layout.platformWidth);

        // A board with headers but no rows.
        board.rows = null;
        board.timeHeader = "Due";
        // With a unit of 8 and no rows, headers alone set the widths: "Line" is 4 × 8 = 32 and
        // "Due" is 3 × 8 = 24. The "Via" header still keeps secondary visible.
        layout = new StopBoardRowLayout(board, 8);
        assertEquals(32, layout.idWidth);
        assertEquals(24, layout.timeWidth);
        assertFalse(layout.hideSecondary);
    }
}
