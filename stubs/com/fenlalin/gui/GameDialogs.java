// Replaces the com.fenlalin game framework's GameDialogs, which no registry serves.
package com.fenlalin.gui;

import android.view.View;
import android.widget.TextView;

import at.hagru.hgbase.gui.HGBaseGuiTools;

import com.fenlalin.fw.R;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;
import com.fenlalin.game.completed.GameEngine;
import com.fenlalin.game.internal.GameStatistics;

/**
 * The panels of the game's dialogs.
 */
public abstract class GameDialogs {

    /**
     * @return the panel shown when a game has ended
     */
    public abstract View getGameInfoPanel(GameState initialGameState, GameEngine gameEngine, GameRules gameRules);

    public abstract View getCurrentGamePanel(GameStatistics statistics, GameEngine engine, GameState gameState);

    /**
     * @return a panel that names the winner, or says that the game is a draw
     */
    public View getWinnerOnlyPanel(GameState initialGameState, GameEngine gameEngine, GameRules gameRules) {
        TextView panel = new TextView(gameEngine.getMainFrame());
        int padding = HGBaseGuiTools.getFieldHeight() / 2;
        panel.setPadding(padding, padding, padding, padding);
        panel.setTextSize(20);
        panel.setText(getWinnerText(gameEngine, gameRules));
        return panel;
    }

    /**
     * @return the winner by the rules' ranking, or that the game is a draw
     */
    public static String getWinnerText(GameEngine gameEngine, GameRules gameRules) {
        GamePlayer[] players = gameEngine.getPlayers();
        int[] ranks = gameRules.getGameRanking(players);
        for (int i = 0; i < ranks.length; i++) {
            if (ranks[i] == 1) {
                return gameEngine.getMainFrame().getString(R.string.winner, players[i].getPlayerName());
            }
        }
        return gameEngine.getMainFrame().getString(R.string.draw);
    }
}
