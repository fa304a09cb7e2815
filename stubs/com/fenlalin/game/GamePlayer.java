// Replaces the com.fenlalin game framework's GamePlayer, which no registry serves.
package com.fenlalin.game;

import com.fenlalin.game.completed.GameEngine;

/**
 * A player of a game. This class itself is a human, whose moves come from the game panel;
 * computer players override considerMove.
 */
public class GamePlayer {

    public static final String HUMAN = "human";

    private final String playerType;
    private final String playerName;
    private final String pieceColor;
    private GameEngine gameEngine;
    private int score;

    public GamePlayer(String playerType, String playerName, String pieceColor) {
        this.playerType = playerType;
        this.playerName = playerName;
        this.pieceColor = pieceColor;
    }

    public String getPlayerType() {
        return playerType;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPieceColor() {
        return pieceColor;
    }

    public boolean isHuman() {
        return HUMAN.equals(playerType);
    }

    /**
     * Adds to the player's score; the kind of score, n, is not kept apart.
     */
    public void addScore(int score, int n) {
        this.score += score;
    }

    public int getScore() {
        return score;
    }

    /**
     * Called when it is this player's turn. A human does nothing: the panel's taps move for it.
     */
    public void considerMove() {
    }

    /**
     * Hands the move to the engine.
     */
    public void performMove(MoveInformation move) {
        gameEngine.performMove(this, move);
    }

    public void setGameEngine(GameEngine gameEngine) {
        this.gameEngine = gameEngine;
    }

    public GameEngine getGameEngine() {
        return gameEngine;
    }

    public GameState getGameState() {
        return gameEngine.getGameState();
    }

    /**
     * @return whether this player is in the running game
     */
    public boolean isPlaying() {
        return gameEngine != null && gameEngine.isRunning() && gameEngine.getIndexOfPlayer(this) >= 0;
    }
}
