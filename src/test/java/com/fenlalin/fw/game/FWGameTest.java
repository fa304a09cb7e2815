/*
 * Checks the game classes below the UI flow: how a move travels as network text, how the hard
 * computer counts traps and lines on boards built by hand, and how its search depth grows with the
 * turn. Boards are [column][row from the bottom] arrays holding -1 for empty and a player index
 * otherwise. CountLineHelper.init is given the board before its counts are read.
 */
package com.fenlalin.fw.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenlalin.fw.FWMainFrameRun;
import com.fenlalin.fw.FWMainFrameTest;
import com.fenlalin.fw.field.FieldHelp;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.completed.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FWGameTest {

    @Test
    public void movesTravelAsTheirColumn() {
        FWState state = new FWState();
        // A move travels as its column digit, and text that is not a column comes back as null.
        assertEquals("4", state.toNetworkStringMove(new FWMove(4)));
        assertEquals(6, ((FWMove) state.fromNetworkStringMove("6")).getColumn());
        assertNull(state.fromNetworkStringMove("left"));
    }

    @Test
    public void trapsCountForThePlayerWhoseLinesMakeThem() {
        // player 1 has two threes, rows 1 and 2, whose free ends are stacked in column 3
        int[][] field = {{0, 1, 1, -1, -1, -1}, {0, 1, 1, -1, -1, -1}, {0, 1, 1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}};
        FWComputerHard hard = new FWComputerHard("hard", "Hard computer", "yellow");
        CountLineHelper.init(field, 0, 1);
        // Player 1 has one trap on this board, and player 0 has none with either flag.
        assertEquals(1, hard.countTraps(field, 1, false));
        assertEquals(0, hard.countTraps(field, 0, false) + hard.countTraps(field, 0, true));
    }

    /** A board whose bottom row holds player 0 where cells has an "o". */
    private static int[][] bottomRow(String cells) {
        // cells must have at least 7 characters, one per column; anything other than 'o' leaves
        // the bottom cell empty.
        int[][] field = new int[7][6];
        for (int x = 0; x < field.length; x++) {
            Arrays.fill(field[x], -1);
            field[x][0] = cells.charAt(x) == 'o' ? 0 : -1;
        }
        return field;
    }

    @Test
    public void gappedLinesAndTwosOpenAtBothEndsAreCounted() {
        // four pieces with a gap are one line, whichever piece the count starts from
        assertEquals(1, FieldHelp.count_lines_with_gap(bottomRow("oo-oo--"), 0, 3, 1));
        // a two with a free cell on each side
        CountLineHelper.init(bottomRow("-oo----"), 0, 1);
        assertEquals(1, CountLineHelper.countLines(0, 2, 2));
    }

    @Test
    public void theHardComputerSearchesDeeperLaterInTheGame() throws Exception {
        GameEngine engine = FWMainFrameRun.launch().get().getGameEngine();
        engine.startGame(new GamePlayer(GamePlayer.HUMAN, "A", "red"), new GamePlayer(GamePlayer.HUMAN, "B", "yellow"));
        // not in the game, so it only sets its depth and makes no move
        FWComputerHard hard = new FWComputerHard("hard", "Hard computer", "yellow");
        // The hard computer is given the engine but is not one of its players.
        hard.setGameEngine(engine);
        for (int turn = 1; turn <= 29; turn++) {
            hard.considerMove();
            // Depth 4 for turns 1 to 14, 6 for turns 15 to 21, 8 for turns 22 to 28, and 12 from
            // turn 29 on; turn 22, for example, expects 8.
            assertEquals("turn " + turn, turn > 28 ? 12 : turn > 21 ? 8 : turn > 14 ? 6 : 4, hard.searchDepth);
            Thread.sleep(20); // its search of the board is over before the board changes
            // Following the drawn game keeps the board free of any four in a row, so the game is
            // still running at turn 29.
            engine.performMove(engine.getCurrentPlayer(), new FWMove(FWMainFrameTest.DRAWN_GAME.charAt(turn - 1) - '0'));
        }
    }
}
