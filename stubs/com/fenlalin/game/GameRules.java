// Replaces the com.fenlalin game framework's GameRules, which no registry serves.
package com.fenlalin.game;

public interface GameRules {

    boolean isRoundFinished(GameState state);

    boolean isGameFinished(GameState state);

    void doScoring(GamePlayer[] players, GameState state);

    /**
     * @return a rank per player, 1 for the best
     */
    int[] getGameRanking(GamePlayer[] players);

    boolean isValidMove(MoveInformation move, GameState state);

    GamePlayer getNextPlayer(GamePlayer player, GameState state);
}
