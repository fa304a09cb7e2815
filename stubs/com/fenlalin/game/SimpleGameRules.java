// Replaces the com.fenlalin game framework's SimpleGameRules, which no registry serves.
package com.fenlalin.game;

import com.fenlalin.game.completed.GameEngine;

/**
 * Rules where the players move in the engine's order and the highest score ranks first.
 */
public abstract class SimpleGameRules implements GameRules {

    /**
     * Ranks by score: 1 is the best, equal scores share a rank.
     */
    @Override
    public int[] getGameRanking(GamePlayer[] players) {
        int[] ranks = new int[players.length];
        for (int i = 0; i < players.length; i++) {
            ranks[i] = 1;
            for (GamePlayer other : players) {
                if (other.getScore() > players[i].getScore()) {
                    ranks[i]++;
                }
            }
        }
        return ranks;
    }

    @Override
    public GamePlayer getNextPlayer(GamePlayer player, GameState state) {
        GameEngine engine = player.getGameEngine();
        return engine.getPlayerWithIndex((engine.getIndexOfPlayer(player) + 1) % engine.getPlayers().length);
    }
}
