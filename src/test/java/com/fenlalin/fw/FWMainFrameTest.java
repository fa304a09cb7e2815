/*
 * Runs the whole app under Robolectric through the helpers of FWMainFrameRun. Most tests replace
 * the opening game with two humans so that moves can go straight to the engine. Results are
 * checked on the board from FWState.getOccupied, on the status bar and on dialogs. Save files
 * written before launch set up chosen positions, and pausing and destroying the activity checks
 * that games come back. The board is indexed [column][row from the bottom], holding -1 for an
 * empty cell and a player index otherwise.
 */
package com.fenlalin.fw;

import static com.fenlalin.fw.FWMainFrameRun.dialogText;
import static com.fenlalin.fw.FWMainFrameRun.launch;
import static com.fenlalin.fw.FWMainFrameRun.play;
import static com.fenlalin.fw.FWMainFrameRun.tap;
import static com.fenlalin.fw.FWMainFrameRun.texts;
import static com.fenlalin.fw.FWMainFrameRun.waitUntilHumanMoves;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fenlalin.fw.game.FWComputerHard;
import com.fenlalin.fw.game.FWMove;
import com.fenlalin.fw.game.FWState;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.completed.GameEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FWMainFrameTest {

    /** Columns of a game of two players that fills the board with no four in a row. */
    public static final String DRAWN_GAME = "433333322222244444111111555555000006666660";

    private static FWState state(FWMainFrame frame) {
        return (FWState) frame.getGameEngine().getGameState();
    }

    private static String statusBar(FWMainFrame frame) {
        return texts((View) frame.getGamePanel().getParent());
    }

    /** Starts a game of two humans. */
    private static GameEngine twoHumans(FWMainFrame frame) {
        GameEngine engine = frame.getGameEngine();
        // Replaces the game that launch opened, so no computer moves between the test's moves.
        engine.startGame(new GamePlayer(GamePlayer.HUMAN, "A", "red"), new GamePlayer(GamePlayer.HUMAN, "B", "yellow"));
        return engine;
    }

    private static void moves(GameEngine engine, String columns) {
        for (char column : columns.toCharArray()) {
            // Each digit is turned into a column, for example '4' - '0' = 4. Moves go to whoever
            // is to move, so the players alternate along the string.
            engine.performMove(engine.getCurrentPlayer(), new FWMove(column - '0'));
        }
    }

    /**
     * Writes the file that the app goes on with: the easy computer and a human, one of them to
     * move, and a board whose columns list their stones from the bottom.
     */
    private static void savedGame(int current, String... columns) throws Exception {
        // Each column gets six comma-separated cells, padded with -1; "10" becomes
        // 1,0,-1,-1,-1,-1. The digits are player indices in the order of the players attribute, 0
        // for the human and 1 for the easy computer.
        StringBuilder state = new StringBuilder("<state cols=\"7\">");
        for (int x = 0; x < columns.length; x++) {
            state.append("<col index=\"").append(x).append("\">");
            for (int y = 0; y < 6; y++) {
                state.append(y > 0 ? "," : "").append(y < columns[x].length() ? columns[x].charAt(y) + "" : "-1");
            }
            state.append("</col>");
        }
        // The turn is always written as 7. current=1 gives the computer the move as soon as the
        // game is loaded.
        saveFile("<game players=\"human,easy\" current=\"" + current + "\" turn=\"7\">" + state + "</state></game>");
    }

    private static void saveFile(String xml) throws Exception {
        // The same name and folder that the activity reads its save file from, so the next launch
        // goes on with this game.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.xml").toPath(), xml);
    }

    @Test
    public void humanPlaysTheEasyComputer() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every sound claims a duration of 100 ms and no preparation delay, so sounds can be
        // prepared and started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Keeps every media player the app creates, in order, for the checks at the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        FWMainFrame frame = launch().get();
        assertEquals("Turn: You | 57%", statusBar(frame));
        assertFalse(tap(frame, 3, 60)); // above the board
        int turn = frame.getGameEngine().getCurrentTurn();
        assertTrue(tap(frame, 3, 300));
        // This tap lands while the first stone falls and should add nothing, as the stone count
        // below confirms.
        tap(frame, 4, 300); // while the stone falls
        // Waits until the stone has landed and the turn has passed, so the next tap lands while
        // the computer is to move.
        while (state(frame).isBusy() || frame.getGameEngine().getCurrentTurn() == turn) {
            Thread.sleep(5);
        }
        tap(frame, 5, 300); // while the computer thinks
        // turn + 2 is the human's next move, after the computer's answer.
        waitUntilHumanMoves(frame, turn + 2);
        // The human, player 0, holds the bottom cell of column 3, and each side has exactly one
        // stone, so the taps at columns 4 and 5 did nothing.
        assertEquals(0, state(frame).getOccupied()[3][0]);
        int[] stones = new int[2];
        for (int[] column : state(frame).getOccupied()) {
            for (int cell : column) {
                if (cell >= 0) {
                    stones[cell]++;
                }
            }
        }
        assertArrayEquals(new int[] {1, 1}, stones);
        assertEquals(3, frame.getGameEngine().getCurrentTurn());
        assertEquals(2, sounds.size()); // the "move" sound after each move
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(1).getState());
    }

    @Test
    public void fourInARowWinsInEachDirectionAndAFullColumnIsRefused() throws Exception {
        FWMainFrame frame = launch().get();
        // Player 0 wins every game on its last, odd move: vertically in column 0, along the bottom
        // row in columns 0 to 3, on the rising diagonal from (0,0) to (3,3), and on the falling
        // one from (6,0) to (3,3).
        for (String game : new String[] {"0101010", "0011223", "01123223363", "65543443303"}) {
            GameEngine engine = twoHumans(frame);
            moves(engine, game);
            assertFalse(game, engine.isRunning());
            assertEquals(game, 4, state(frame).getWinningPieces().length);
            // The player still current after the winning move is the winner, with a score of 1.
            assertEquals(game, 1, engine.getCurrentPlayer().getScore());
            // Once a game is over, a tap drops nothing.
            assertFalse(tap(frame, 5, 300));
        }
        GameEngine engine = twoHumans(frame);
        // Six stones fill column 0, which is six cells high.
        moves(engine, "000000");
        assertFalse(frame.getGameEngine().getGameRules().isValidMove(new FWMove(0), state(frame)));
        // The full column refuses the tap, while column 1 still takes a stone.
        assertFalse(tap(frame, 0, 300));
        assertTrue(tap(frame, 1, 300));
    }

    @Test
    public void aFullBoardIsADraw() throws Exception {
        FWMainFrame frame = launch().get();
        GameEngine engine = twoHumans(frame);
        moves(engine, DRAWN_GAME);
        // Lets the UI thread show the end of the game, the dialog included.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.isRunning());
        assertNull(state(frame).getWinningPieces());
        assertArrayEquals(new int[] {0, 0}, engine.getGameRules().getGameRanking(engine.getPlayers()));
        assertEquals("The game is a draw | OK", dialogText());
    }

    @Test
    public void theComputerTakesAWinAndBlocksOne() throws Exception {
        // The easy computer holds the bottom of columns 0 to 2 and is to move, so dropping into
        // column 3 wins.
        savedGame(1, "10", "10", "1", "", "0", "", "");
        ActivityController<FWMainFrame> controller = launch();
        FWMainFrame frame = controller.get();
        // Returns as soon as the game is over, because no human move is awaited then.
        waitUntilHumanMoves(frame, 1);
        assertEquals(1, state(frame).getOccupied()[3][0]);
        assertFalse(frame.getGameEngine().isRunning());
        assertEquals("Winner: Easy computer | OK", dialogText());
        // the won game comes back as it ended
        controller.pause().stop().destroy();
        frame = launch().get();
        assertNotNull(state(frame).getWinningPieces());
        assertTrue(statusBar(frame).startsWith("Winner: Easy computer"));
        assertFalse(tap(frame, 5, 300));

        // The human now holds the bottom of columns 0 to 2, and the computer's stone in column 3
        // blocks it without ending the game.
        savedGame(1, "01", "01", "0", "", "", "1", "");
        frame = launch().get();
        waitUntilHumanMoves(frame, 1);
        assertEquals(1, state(frame).getOccupied()[3][0]);
        assertTrue(frame.getGameEngine().isRunning());
    }

    @Test
    public void theMenuStartsANewGameThatTheComputerOpensInTheCentre() throws Exception {
        FWMainFrame frame = launch().get();
        // Plays one move of the opening easy game before the menu replaces it.
        assertTrue(play(frame, 0));
        shadowOf(frame).clickMenuItem(R.string.new_hard);
        waitUntilHumanMoves(frame, 1);
        GameEngine engine = frame.getGameEngine();
        assertTrue(engine.getPlayerWithIndex(1) instanceof FWComputerHard);
        // The computer opened the new game: its stone is at the bottom of column 3, the human's
        // old stone in column 0 is gone, and at turn 2 the human is to move.
        assertEquals(2, engine.getCurrentTurn());
        int[][] board = state(frame).getOccupied();
        assertEquals(1, board[3][0]);
        assertEquals(-1, board[0][0]);
        assertEquals("Turn: You | 57%", statusBar(frame));
    }

    @Test
    public void aGameGoesOnAfterTheAppIsLeft() throws Exception {
        ActivityController<FWMainFrame> controller = launch();
        assertTrue(play(controller.get(), 2));
        int[][] board = state(controller.get()).getOccupied();
        // The pause writes the save file that the next launch reads.
        controller.pause().stop().destroy();
        FWMainFrame frame = launch().get();
        assertArrayEquals(board, state(frame).getOccupied());
        // Turn 3 follows the human's move and the computer's answer.
        assertEquals(3, frame.getGameEngine().getCurrentTurn());
        assertTrue(frame.getGameEngine().getCurrentPlayer().isHuman());
        assertEquals("easy", frame.getGameEngine().getPlayerWithIndex(1).getPlayerType());
    }

    @Test
    public void aRefusedFileStartsANewGame() throws Exception {
        String column = "<col index=\"0\">0,1,-1,-1,-1,-1</col>";
        // Both states are rejected on load, as the checks show. The app then starts a fresh easy
        // game on an empty 7-column board at turn 1 instead of going on with the saved hard one.
        for (String state : new String[] {"<state cols=\"2\">" + column, "<state cols=\"1\">" + column + "<win><item>0</item></win>"}) {
            saveFile("<game players=\"human,hard\" current=\"0\" turn=\"3\">" + state + "</state></game>");
            FWMainFrame frame = launch().get();
            assertEquals(state, 7, state(frame).getOccupied().length);
            assertEquals(state, -1, state(frame).getOccupied()[0][0]);
            assertEquals(state, 1, frame.getGameEngine().getCurrentTurn());
            assertEquals(state, "easy", frame.getGameEngine().getPlayerWithIndex(1).getPlayerType());
        }
    }
}
