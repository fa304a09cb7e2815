package com.fenlalin.fw.gui;

import android.view.View;

import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;
import com.fenlalin.game.completed.GameEngine;
import com.fenlalin.game.internal.GameStatistics;
import com.fenlalin.gui.GameDialogs;

/**
 * Dialogs for this game show only the winner and offer no current-game panel.
 */
public class FWDialogs extends GameDialogs {

    /**
     * Returns a panel showing only the winner of the game.
     */
    @Override
    public View getGameInfoPanel(GameState initialGameState, GameEngine gameEngine, GameRules gameRules) {
        return getWinnerOnlyPanel(initialGameState, gameEngine, gameRules);
    }

    /**
     * No panel for the current game.
     * @return always <code>null</code>
     */
    @Override
    public View getCurrentGamePanel(GameStatistics statistics, GameEngine engine, GameState gameState) {
        return null;
    }

}
