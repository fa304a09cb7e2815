// Replaces the com.fenlalin game framework's AiMoveEvaluator, which no registry serves.
package com.fenlalin.lib;

import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;

/**
 * What a computer player gives the search in AiAlgorithms.
 */
public interface AiMoveEvaluator {

    /**
     * @return the candidate moves of the player; the search skips those that are not valid
     */
    AiMoveInformation[] generateMoves(GamePlayer player, GameState state, GameRules rules);

    /**
     * @param step the number of moves made from the root of the search
     * @return the value of the state for the player, the higher the better
     */
    long evaluateState(int step, GamePlayer player, AiMoveInformation move, GameState state, GameRules rules);
}
