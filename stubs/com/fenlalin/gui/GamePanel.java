// Replaces the com.fenlalin game framework's GamePanel, which no registry serves.
package com.fenlalin.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;
import com.fenlalin.game.completed.GameEngine;
import com.fenlalin.gui.completed.Piece;

/**
 * Shows the board image scaled to fit the view (the zoom) and the parts of the game on it. Taps
 * are read in the image's own coordinates.
 */
public class GamePanel extends View {

    private final GameMainFrame mainFrame;
    private final GameConfig gameConfig;
    private final Bitmap board;
    private float zoom = 1;
    private float left;
    private float top;
    private int mouseX;
    private int mouseY;

    public GamePanel(Activity activity) {
        super(activity);
        mainFrame = (GameMainFrame) activity;
        gameConfig = new GameConfig(activity);
        board = gameConfig.getImage("board");
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        zoom = Math.min(width / (float) board.getWidth(), height / (float) board.getHeight());
        left = (width - board.getWidth() * zoom) / 2;
        top = (height - board.getHeight() * zoom) / 2;
        mainFrame.showGameState(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(zoom, zoom);
        canvas.drawBitmap(board, 0, 0, null);
        paintParts(canvas);
        canvas.restore();
    }

    /**
     * Paints the game's parts over the board, in image coordinates.
     */
    protected void paintParts(Canvas canvas) {
    }

    /**
     * Draws the piece with its top-left corner at the image coordinates x, y.
     */
    protected void drawPart(int x, int y, Piece piece, Canvas canvas) {
        canvas.drawBitmap(piece.getBitmap(), x, y, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mouseX = (int) ((event.getX() - left) / zoom);
            mouseY = (int) ((event.getY() - top) / zoom);
            mouseClicked(event);
        }
        return true;
    }

    /**
     * Called for a tap; getMouseX and getMouseY give its place on the image.
     */
    protected void mouseClicked(MotionEvent event) {
    }

    protected int getMouseX() {
        return mouseX;
    }

    protected int getMouseY() {
        return mouseY;
    }

    /**
     * Paints the panel again; may be called from any thread.
     */
    public void repaint() {
        postInvalidate();
    }

    /**
     * @return whether a game runs and a human is to move
     */
    protected boolean isHumanPlayer() {
        return getGameEngine().isRunning() && getGameEngine().getCurrentPlayer().isHuman();
    }

    public GameEngine getGameEngine() {
        return mainFrame.getGameEngine();
    }

    public GameState getGameState() {
        return getGameEngine().getGameState();
    }

    public GameRules getGameRules() {
        return getGameEngine().getGameRules();
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }
}
