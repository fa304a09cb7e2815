// Replaces the com.fenlalin game framework's SimpleStatusBar, which no registry serves.
package com.fenlalin.gui;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.hagru.hgbase.gui.HGBaseGuiTools;

import com.fenlalin.fw.R;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameState;
import com.fenlalin.game.completed.GameEngine;

/**
 * A row of status fields under the game panel. The first field of width 0 takes the rest of the
 * row and shows whose turn it is, or the result.
 */
public class SimpleStatusBar extends LinearLayout {

    private final GameMainFrame mainFrame;
    private final View[] fields;
    private TextView textField;
    private TextView zoomField;
    private ProgressBar progressBar;

    /**
     * @param widths the width of each field in pixels, 0 for the one that takes the rest
     */
    public SimpleStatusBar(int[] widths, GameMainFrame mainFrame) {
        super(mainFrame);
        this.mainFrame = mainFrame;
        fields = new View[widths.length];
        for (int i = 0; i < widths.length; i++) {
            TextView field = new TextView(mainFrame);
            field.setGravity(Gravity.CENTER);
            field.setSingleLine();
            fields[i] = field;
            addView(field, new LayoutParams(widths[i], HGBaseGuiTools.getFieldHeight(), widths[i] == 0 ? 1 : 0));
            if (widths[i] == 0 && textField == null) {
                textField = field;
            }
        }
    }

    /**
     * Shows the zoom of the game panel in field i.
     */
    public void setZoomPanel(int i) {
        zoomField = (TextView) fields[i];
    }

    /**
     * Shows a progress bar in field i while a computer player is to move.
     */
    public void setProgressPanel(int i) {
        progressBar = new ProgressBar(mainFrame);
        progressBar.setIndeterminate(true);
        addView(progressBar, i, fields[i].getLayoutParams());
        removeView(fields[i]);
        fields[i] = progressBar;
    }

    /**
     * Shows whose turn it is, or the result once the game has ended.
     */
    public void actualizeText() {
        GameEngine engine = mainFrame.getGameEngine();
        GamePlayer mover = engine.getCurrentPlayer();
        textField.setText(engine.isRunning() ? getContext().getString(R.string.turn, mover.getPlayerName())
                : GameDialogs.getWinnerText(engine, engine.getGameRules()));
        if (zoomField != null) {
            zoomField.setText(Math.round(mainFrame.getGamePanel().getZoom() * 100) + "%");
        }
        if (progressBar != null) {
            progressBar.setVisibility(engine.isRunning() && !mover.isHuman() ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Shows the piece of the player to move in field 0.
     */
    public void showActivePlayerIcon() {
        GamePlayer mover = mainFrame.getGameEngine().getCurrentPlayer();
        fields[0].setBackground(new BitmapDrawable(getResources(), mainFrame.getGamePanel().getGameConfig()
                .getActivePieceSet().getPiece(mover.getPieceColor(), 0).getBitmap()));
    }

    /**
     * Called after every move.
     */
    public void gameStateAfterMove(GameState state, GameEngine engine) {
        actualizeText();
    }

    public GameMainFrame getMainFrame() {
        return mainFrame;
    }
}
