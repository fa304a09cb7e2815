// Replaces the com.fenlalin game framework's GameMainFrame, which no registry serves.
package com.fenlalin.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.widget.LinearLayout;

import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;
import com.fenlalin.game.completed.GameEngine;

/**
 * The activity of a game: the game panel above the status bar, and a dialog when a game ends.
 */
public abstract class GameMainFrame extends Activity {

    private GameEngine gameEngine;
    private GamePanel gamePanel;
    private SimpleStatusBar statusBar;
    private GameDialogs gameDialogs;

    /**
     * Creates the engine with the game's one state; the panel reads it, so this comes first.
     */
    protected void createGameEngine(GameState state, GameRules rules) {
        gameEngine = new GameEngine(this, state, rules);
    }

    protected void setGameViews(GamePanel panel, SimpleStatusBar bar, GameDialogs dialogs) {
        gamePanel = panel;
        statusBar = bar;
        gameDialogs = dialogs;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(bar);
        setContentView(layout);
    }

    public GameEngine getGameEngine() {
        return gameEngine;
    }

    public GamePanel getGamePanel() {
        return gamePanel;
    }

    /**
     * Shows the game on the UI thread; may be called from any thread. After the move that ends a
     * game, a dialog shows the game info panel.
     */
    public void showGameState(boolean afterMove) {
        final boolean ended = afterMove && !gameEngine.isRunning();
        runOnUiThread(() -> {
            if (afterMove) {
                statusBar.gameStateAfterMove(gameEngine.getGameState(), gameEngine);
            } else {
                statusBar.actualizeText();
            }
            gamePanel.repaint();
            if (ended) {
                new AlertDialog.Builder(this)
                        .setView(gameDialogs.getGameInfoPanel(gameEngine.getGameState(), gameEngine, gameEngine.getGameRules()))
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /**
     * Plays the raw resource of that name.
     */
    public void playAudio(String name) {
        MediaPlayer player = MediaPlayer.create(this, getResources().getIdentifier(name, "raw", getPackageName()));
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
