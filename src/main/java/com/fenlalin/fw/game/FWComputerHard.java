/*
 * A computer player that keeps the inherited move search but resets the inherited searchDepth from
 * the current turn before each search, so the search goes deeper as the game goes on; the
 * constructor starts it at 4.
 */
package com.fenlalin.fw.game;

public class FWComputerHard extends FWComputerEasy {

    private static final int MAX_MOVES = 42;

    public FWComputerHard(String playerType, String playerName, String pieceColor) {
        super(playerType, playerName, pieceColor);
        this.searchDepth = 4;
    }

    /**
     * Searches deeper the further the game has progressed.
     */
    @Override
    public void considerMove() {
        int turn = getGameEngine().getCurrentTurn();
        // With MAX_MOVES at 42 the branches mean: turn above 28 gives depth 12, above 21 gives 8,
        // above 14 gives 6, and anything else gives 4. Turn 20, for example, passes only the third
        // test and gets depth 6.
        if (turn > MAX_MOVES - 14) {
            searchDepth = 12;
        }
        else if (turn > MAX_MOVES - 21) {
            searchDepth = 8;
        }
        else if (turn > MAX_MOVES - 28) {
            searchDepth = 6;
        }
        else if (turn > MAX_MOVES - 32) {
            searchDepth = 4;
        }
        else {
            searchDepth = 4;
        }
        super.considerMove();
    }


}
