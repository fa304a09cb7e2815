// Replaces the com.fenlalin game framework's GameState, which no registry serves.
package com.fenlalin.game;

import com.fenlalin.game.completed.GameEngine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The state of a game: the engine resets it, changes it with each move and saves it.
 */
public interface GameState {

    void resetGame(GameEngine engine);

    void resetRound(GameEngine engine);

    void resetTurn(GameEngine engine);

    void stopGame();

    void changeState(GamePlayer player, MoveInformation move, GameEngine engine);

    void undoMove(GamePlayer player, MoveInformation move);

    /**
     * @return 0 for success, else an error code
     */
    int save(Document doc, Element elem);

    /**
     * @return 0 for success, else an error code
     */
    int load(Node elem);

    String toNetworkString();

    boolean fromNetworkString(String data);

    String toNetworkStringMove(MoveInformation move);

    MoveInformation fromNetworkStringMove(String data);

    Object clone();
}
