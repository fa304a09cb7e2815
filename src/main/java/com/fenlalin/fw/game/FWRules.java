/*
 * Four-in-a-row rules over FWState. A round, and with it the game, ends as soon as the state holds
 * winning pieces or the board is full. Scoring credits the player whose piece sits at the first
 * winning position. A shared first rank turns every rank into 0. A move counts only while play
 * goes on and its column still has room.
 */
package com.fenlalin.fw.game;

import com.fenlalin.fw.field.FieldHelp;
import com.fenlalin.fw.field.FieldPos;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameState;
import com.fenlalin.game.MoveInformation;
import com.fenlalin.game.SimpleGameRules;
import com.fenlalin.lib.ScoreUtil;

public class FWRules extends SimpleGameRules {

    @Override
    public boolean isRoundFinished(GameState game_state) {
        FWState state = (FWState) game_state;
        return state.getWinningPieces() != null // four pieces in a row
                || FieldHelp.isEverythingOccupied(state.getOccupied()); // full field, nobody won
    }

    @Override
    public boolean isGameFinished(GameState game_state) {
        return isRoundFinished(game_state);
    }

    @Override
    public void doScoring(GamePlayer[] players, GameState gameState) {
        if (isRoundFinished(gameState)) {
            FWState state = (FWState) gameState;
            FieldPos[] wp = state.getWinningPieces();
            if (wp != null && wp.length > 0) {
                // The board value at the first winning position is used as a player index, so the
                // range check keeps a free cell or any unknown value from indexing players.
                int idx = FieldHelp.get_map_char(state.getOccupied(), wp[0]);
                if (idx >= 0 && idx < players.length) {
                    players[idx].addScore(1, 6);
                }
            }
        }
    }

    @Override
    public int[] getGameRanking(GamePlayer[] players) {
        int[] ranks = super.getGameRanking(players);
        // When ScoreUtil reports more than one player for rank 1, as after a draw, every rank is
        // set to 0 so that nobody is placed first.
        if (ScoreUtil.numberOfRanks(ranks, 1) > 1) {
            for (int i = 0; i < ranks.length; i++) {
                ranks[i] = 0;
            }
            return ranks;
        }
        return ranks;
    }

    @Override
    public boolean isValidMove(MoveInformation move, GameState game_state) {
        return !isRoundFinished(game_state) && !FieldHelp.isColumnOccupied(((FWState) game_state).getOccupied(), ((FWMove) move).getColumn());
    }
}
