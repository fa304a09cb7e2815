package com.fenlalin.fw.gui;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.fenlalin.fw.field.FieldPos;
import com.fenlalin.fw.game.FWMove;
import com.fenlalin.fw.game.FWState;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.gui.GamePanel;
import com.fenlalin.gui.completed.Piece;

import java.util.Timer;
import java.util.TimerTask;

public class FWGamePanel extends GamePanel {

    private int selectedColumn = -1;
    /**
     * The blink timer is static, so there is at most one across all panels. A new panel cancels
     * the timer of the previous one, and a panel cancels it when its window goes at destroy.
     */
    private static Timer blinkTimer;
    private boolean blinkState;

    public FWGamePanel(Activity activity) {
        super(activity);
        // create timer for blinking the winning pieces
        final FWState state = (FWState) getGameState();
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        blinkTimer = new Timer();
        // Every 500 ms while a winner exists, the panel repaints and toggles, so on alternate
        // ticks the winning pieces are hidden and appear to blink.
        blinkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // only if winner found, blinking requested
                    if (state.getWinningPieces() != null) {
                        // apply repaint
                        repaint();
                        // perform toggling
                        blinkState = !blinkState;
                    }
                }
            }, 0, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blinkTimer.cancel();
    }

    @Override
    protected void paintParts(Canvas canvas) {
        super.paintParts(canvas);
        // extra parts to paint
        paintPieces(canvas);
    }

    private void paintPieces(Canvas canvas) {
        // paint pieces of the field, depending on the game state
        int[][] occupied = ((FWState) getGameState()).getOccupied();
        if (occupied != null) {
            for (int x = 0; x < occupied.length; x++) {
                for (int y = 0; y < occupied[x].length; y++) {
                    if (testDrawPiece(occupied, x, y)) {
                        GamePlayer player = getGameEngine().getPlayerWithIndex(occupied[x][y]);
                        if (player != null) {
                            String color = player.getPieceColor();
                            // Columns are 63 px apart starting at x=62. Rows are drawn bottom-up,
                            // so row 0 lands at y=437 and row 5 at y=122.
                            Piece piece = getGameConfig().getActivePieceSet().getPiece(color, 0);
                            // paint center
                            drawPart(x * 63 + 62, // image coordinates
                                (5 - y) * 63 + 122,
                                piece, canvas);
                        }
                    }
                }
            }
        }
    }

    private boolean testDrawPiece(int[][] occupied, int x, int y) {
        int p = occupied[x][y];
        if (p >= 0) {
            // check, if we are in blink state
            FieldPos[] pos = ((FWState) getGameState()).getWinningPieces();
            // While blinkState is true, pieces on winning positions are skipped.
            if (blinkState && pos != null) {
                for (int i = 0; i < pos.length; i++) {
                    if (pos[i] != null && x == pos[i].getX() && y == pos[i].getY()) {
                        return false;
                    }
                }
            }
            return true;
        }
        else {
            return false;
        }
    }

    private int getColumnAtPosition(int mouse_x, int mouse_y) {
        // The board covers x from 62 to 502, which is 7 columns of 63 px, and y from 122 to 499.
        // For example, x=200 gives (200-62)/63 = column 2.
        if (mouse_x >= 62 && mouse_x < 503 &&
            mouse_y >= 122 && mouse_y < 500) {
            return (mouse_x - 62) / 63;
        }
        else {
            return -1;
        }
    }

    private boolean setStoneAtColumn(int col) {
        FWMove new_move = new FWMove(col);
        boolean performed = false;
        FWState state = (FWState) getGameState();
        // Only a valid move starts the animation. The move itself is made when the stone lands.
        if (getGameRules().isValidMove(new_move, state)) {
            // perform move animated
            state.performAnimatedMove(getGameEngine().getCurrentPlayer(), new_move, getGameEngine());
            performed = true;
        }
        return performed;
    }

    @Override
    protected void mouseClicked(MotionEvent evt) {
        if (isHumanPlayer()) {
            selectedColumn = getColumnAtPosition(getMouseX(), getMouseY());
            // A click outside the board gives -1 and is ignored.
            if (selectedColumn != -1) {
                setStoneAtColumn(selectedColumn);
            }
        }
    }

    protected boolean isGameStateBusy() {
        FWState state = (FWState)getGameState();
        return state.isBusy();
    }

    /**
     * Ask, if the engine is currently ready to perform a move
     */
    @Override
    protected boolean isHumanPlayer() {
        // Input is refused while a stone is falling, so a second move cannot start during the
        // animation.
        return super.isHumanPlayer() && !isGameStateBusy();
    }


}
