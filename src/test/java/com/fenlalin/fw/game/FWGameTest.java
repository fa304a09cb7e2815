package com.fenlalin.fw.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenlalin.fw.FWMainFrameRun;
import com.fenlalin.fw.FWMainFrameTest;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.completed.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FWGameTest {

    @Test
    public void movesTravelAsTheirColumn() {
        FWState state = new FWState();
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
        assertEquals(1, hard.countTraps(field, 1, false));
        assertEquals(0, hard.countTraps(field, 0, false) + hard.countTraps(field, 0, true));
    }

    @Test
    public void theHardComputerSearchesDeeperLaterInTheGame() throws Exception {
        GameEngine engine = FWMainFrameRun.launch().get().getGameEngine();
        engine.startGame(new GamePlayer(GamePlayer.HUMAN, "A", "red"), new GamePlayer(GamePlayer.HUMAN, "B", "yellow"));
        // not in the game, so it only sets its depth and makes no move
        FWComputerHard hard = new FWComputerHard("hard", "Hard computer", "yellow");
        hard.setGameEngine(engine);
        for (int turn = 1; turn <= 29; turn++) {
            hard.considerMove();
            assertEquals("turn " + turn, turn > 28 ? 12 : turn > 21 ? 8 : turn > 14 ? 6 : 4, hard.searchDepth);
            Thread.sleep(20); // its search of the board is over before the board changes
            engine.performMove(engine.getCurrentPlayer(), new FWMove(FWMainFrameTest.DRAWN_GAME.charAt(turn - 1) - '0'));
        }
    }
}
