/*
 * Computer player for a four-in-a-row game that picks a move by minimax search and rates each
 * reached board by weighted line counts. considerMove runs the choice through a TimeAction and
 * plays it once the state is no longer busy; generateMoves and evaluateState are the callbacks the
 * search uses. evaluateField calls CountLineHelper.init before any count, because every count
 * method here reads the counts and trap candidates that init leaves in static state.
 */
package com.fenlalin.fw.game;

import at.hagru.hgbase.lib.HGBaseTools;

import com.fenlalin.fw.field.FieldHelp;
import com.fenlalin.fw.field.FieldPos;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;
import com.fenlalin.lib.AiAlgorithms;
import com.fenlalin.lib.AiMoveEvaluator;
import com.fenlalin.lib.AiMoveInformation;
import com.fenlalin.lib.TimeAction;

import java.util.Set;

public class FWComputerEasy extends GamePlayer implements AiMoveEvaluator
{
	private static final int MIDDLE_COLUMN = 3;

	/**
	 * Rating weights: a win, a fixed trap, an unfixed trap, three-lines open by two and by one,
	 * two-lines open by two and by one, and one per centre piece; opponent totals are scaled by
	 * VALUE_OPP_FACTOR.
	 */
	protected long VALUE_WIN = 1000000;
	protected long TRAP = 10000;
	protected long L3_TP = 2500;
	protected long L3_O2 = 1000;
	protected long L3_O1 = 100;
	protected long L2_O2 = 10;
	protected long L2_O1 = 2;
	protected long MIDDLE = 1;
	protected double VALUE_OPP_FACTOR = 1.75;
	protected int searchDepth = 2;
	/**
	 * Move chosen by the last considerMove, set in doAction and read in afterAction.
	 */
	private AiMoveInformation move = null;

	public FWComputerEasy(String playerType, String playerName, String pieceColor) {
		super(playerType, playerName, pieceColor);
	}

	@Override
	public void considerMove() {
		move = null;
		TimeAction.run(new TimeAction(250) {

			@Override
			public void doAction() {
				if (getGameEngine().getCurrentTurn() == 1) {
					// first move: always center position
					move = new FWMove(MIDDLE_COLUMN);
				} else {
					move = AiAlgorithms.getMiniMaxMove(searchDepth, FWComputerEasy.this, true);
				}
			}

			@Override
			public void afterAction() {
				FWState state = (FWState)getGameState();
				// wait, so that other action is finished
				while (state.isBusy() && isPlaying()) {
					HGBaseTools.delay(50);
				}
				// Skipping when the player no longer plays keeps a finished search from moving in
				// a game that was left.
				if (isPlaying()) {
					state.performAnimatedMove(FWComputerEasy.this, (FWMove)move, getGameEngine());
				}
			}
		});
    }

	@Override
	public AiMoveInformation[] generateMoves(GamePlayer player, GameState state, GameRules rules) {
		FWState fwState = (FWState)state;
		// One move per column of the occupied array, whether the column is full or not.
		int cols = fwState.getOccupied().length;
		FWMove[] moves = new FWMove[cols];
		for (int i = 0; i < moves.length; i++) {
			moves[i] = new FWMove(i);
		}
		return moves;
	}

	@Override
	public long evaluateState(int step, GamePlayer player, AiMoveInformation move, GameState state, GameRules rules)
	{
		FWState fwState = (FWState)state;
		int[][] field = fwState.getOccupied();
		int playerIndex = getGameEngine().getIndexOfPlayer(player);
		// The opponent is the player the rules name as next after the rated player.
		int oppIndex = getGameEngine().getIndexOfPlayer(rules.getNextPlayer(player, state));
		// The rating is then divided by step, e.g. 1000 at step 2 gives 500.
		long value = evaluateField(field, playerIndex, oppIndex);
		// results found deeper in the search count less
		return (long)(value / (step * 1.0));
	}
	
	protected long evaluateField(int[][] field, int playerIndex, int oppIndex)
	{
        CountLineHelper.init(field, playerIndex, oppIndex);

        long value = 0;
    	// win
        if (countLines(field, playerIndex, 4, 0) > 0) {
        	value += VALUE_WIN;
        }
    	// opp win
        if (countLines(field, oppIndex, 4, 0) > 0) {
        	// If both players have a four-line the sum is 1000000 - 1750000 = -750000, which is
        	// non-zero, so the weighted rating below is skipped.
        	value -= (long)(VALUE_WIN * VALUE_OPP_FACTOR);
        }
    	// no win: rate lines, traps and center
        if (value == 0) {
        	// Player sum minus opponent sum times 1.75, truncated to long: one open-two three-line
        	// for the player (1000) against one open-two two-line for the opponent (10) gives 1000
        	// - 17.5 = 982.5, so 982.
        	value = (long)(
        		// player lines
        		countLines(field, playerIndex, 3, 2) * L3_O2 +
        		countLines(field, playerIndex, 3, 1) * L3_O1 +
        		countLinesWithGap(field, playerIndex, 3, 1) * L3_O1 +
        		countLines(field, playerIndex, 2, 2) * L2_O2 +
        		countLinesWithGap(field, playerIndex, 2, 2) * L2_O2 +
        		countLines(field, playerIndex, 2, 1) * L2_O1 +
        		// player traps (with fix)
        		countTraps(field, playerIndex, false) * L3_TP +
        		countTraps(field, playerIndex, true) * TRAP +
            	// player center
        		countMiddleColumns(field, playerIndex) * MIDDLE -
        		// opp lines
            	(countLines(field, oppIndex, 3, 2) * L3_O2 +
                countLines(field, oppIndex, 3, 1) * L3_O1 +
                countLinesWithGap(field, oppIndex, 3, 1) * L3_O1 +
                countLines(field, oppIndex, 2, 2) * L2_O2 +
                countLinesWithGap(field, oppIndex, 2, 2) * L2_O2 +
                countLines(field, oppIndex, 2, 1) * L2_O1 +
        		// opp traps (with fix)
                countTraps(field, oppIndex, false) * L3_TP +
                countTraps(field, oppIndex, true) * TRAP +
            	// opp center
        		countMiddleColumns(field, oppIndex) * MIDDLE) * VALUE_OPP_FACTOR);
        }
        return value;
	}

	/**
	 * The field is not read; the count comes from the last CountLineHelper.init.
	 */
	protected int countLines(final int[][] field, final int player, final int length, final int openEnds) {
		return CountLineHelper.countLines(player, length, openEnds);
	}

	protected int countLinesWithGap(final int[][] field, final int player, final int length, final int gap) {
		return CountLineHelper.countLinesWithGap(player, length, gap);
	}

	protected int countMiddleColumns(final int[][] field, final int player) {
		// Only subclasses rate the centre: pieces in column 3 count once and in columns 2 and 4
		// half, truncated, e.g. two in column 3 and one in column 2 give 2.5, so 2.
		if (getClass().equals(FWComputerEasy.class)) {
			return 0;
		} else {
			return (int)(
					FieldHelp.countPiecesInColumn(field, MIDDLE_COLUMN, player) +
					FieldHelp.countPiecesInColumn(field, MIDDLE_COLUMN-1, player) / 2.0 +
					FieldHelp.countPiecesInColumn(field, MIDDLE_COLUMN+1, player) / 2.0);
		}
	}

	protected long countTraps(final int[][] occupied, final int index, final boolean fixTrap) {
		// Only subclasses count traps: trap candidates that have a candidate of the same player
		// directly above.
		if (getClass().equals(FWComputerEasy.class)) {
			return 0;
		} else {
			int traps = 0;
			final Set<FieldPos> freeFields = FieldHelp.getPossibleTrapFields(index);
			for (FieldPos field: freeFields) {
				int x = field.getX();
				int y = field.getY();
				FieldPos fieldAbove = new FieldPos(x, y+1);
				if (FieldHelp.position_is_valid(occupied, fieldAbove) &&
						freeFields.contains(fieldAbove)) {
					// With fixTrap a pair counts when its lower field is on row 0 or stands on an
					// occupied cell, so it can be played now; without it, when the cell below is
					// still free. E.g. candidates (2,1) and (2,2) over an occupied (2,0) give one
					// fixed trap.
					if ((fixTrap && ((y == 0) || occupied[x][y-1] != FieldHelp.FieldFree)) ||
							(!fixTrap && ((y > 0) && occupied[x][y-1] == FieldHelp.FieldFree))) {
						traps++;
					}
				}
			}
			return traps;
		}
	}
}
