// Replaces the com.fenlalin game framework's AiAlgorithms, which no registry serves.
package com.fenlalin.lib;

import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;
import com.fenlalin.game.completed.GameEngine;

public class AiAlgorithms {

    private AiAlgorithms() {
    }

    /**
     * Searches a copy of the game for the best move of the computer player, which is the
     * evaluator. The players take turns in the rules' order; the computer maximises the value,
     * the others minimise it.
     * @param depth the number of moves to look ahead
     * @param alphaBeta whether to leave out branches that cannot change the result
     * @return the best move, or null if there is none
     */
    public static AiMoveInformation getMiniMaxMove(int depth, AiMoveEvaluator evaluator, boolean alphaBeta) {
        GamePlayer computer = (GamePlayer) evaluator;
        GameEngine engine = computer.getGameEngine();
        GameState state = (GameState) engine.getGameState().clone();
        GameRules rules = engine.getGameRules();
        AiMoveInformation best = null;
        long alpha = Long.MIN_VALUE;
        for (AiMoveInformation move : evaluator.generateMoves(computer, state, rules)) {
            if (rules.isValidMove(move, state)) {
                state.changeState(computer, move, engine);
                long value = search(1, depth, evaluator, computer, rules.getNextPlayer(computer, state), move,
                        state, rules, alpha, Long.MAX_VALUE, alphaBeta);
                state.undoMove(computer, move);
                if (best == null || value > alpha) {
                    best = move;
                    alpha = value;
                }
            }
        }
        return best;
    }

    private static long search(int step, int depth, AiMoveEvaluator evaluator, GamePlayer computer,
            GamePlayer mover, AiMoveInformation lastMove, GameState state, GameRules rules,
            long alpha, long beta, boolean alphaBeta) {
        if (step >= depth || rules.isRoundFinished(state) || !computer.isPlaying()) {
            return evaluator.evaluateState(step, computer, lastMove, state, rules);
        }
        boolean maximise = mover == computer;
        long best = maximise ? Long.MIN_VALUE : Long.MAX_VALUE;
        for (AiMoveInformation move : evaluator.generateMoves(mover, state, rules)) {
            if (rules.isValidMove(move, state)) {
                state.changeState(mover, move, computer.getGameEngine());
                long value = search(step + 1, depth, evaluator, computer, rules.getNextPlayer(mover, state), move,
                        state, rules, alpha, beta, alphaBeta);
                state.undoMove(mover, move);
                if (maximise) {
                    best = Math.max(best, value);
                    alpha = Math.max(alpha, value);
                } else {
                    best = Math.min(best, value);
                    beta = Math.min(beta, value);
                }
                if (alphaBeta && alpha >= beta) {
                    break;
                }
            }
        }
        return best;
    }
}
