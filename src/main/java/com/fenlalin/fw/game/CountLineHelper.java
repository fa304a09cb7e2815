/*
 * Scans a board once and caches, per player index, how many lines of each kind it holds, so later
 * count queries are map lookups. init must run before countLines or countLinesWithGap, which only
 * read the static map left by the last init. Every cell is tried as a start in each of the four
 * directions, so one run of pieces is counted from several starts, often under different kinds.
 */
package com.fenlalin.fw.game;

import com.fenlalin.fw.field.FieldHelp;
import com.fenlalin.fw.field.FieldPos;

import java.util.HashMap;
import java.util.Map;

public class CountLineHelper
{
	/**
	 * Maps a player index to counts per line kind; a kind missing from the map counts as zero.
	 */
	private static Map<Integer, Map<CountLineInfo, Integer>> countInfoMap =
		new HashMap<Integer, Map<CountLineInfo, Integer>>();

	private CountLineHelper() {
		// nothing to do here
	}
	
	/**
	 * Also resets the trap candidates in FieldHelp and adds those of each player's lines to that
	 * player. playerIndex and oppIndex are not read here.
	 */
	public static void init(int field[][], int playerIndex, int oppIndex)
	{
		// Clearing first keeps counts from an earlier board out of this one.
		countInfoMap.clear();
		
		FieldHelp.resetPossibleTrapFields();
		FieldPos[] Directions = FieldHelp.getDirectionsArray();
		for (int x = 0; x < field.length; x++) {
			for (int y = 0; y < field[x].length; y++) {
				// search in all directions from each field
				for (FieldPos dir: Directions) {
					// player the line belongs to
					int lineForPlayer = FieldHelp.FieldFree;
					// length of line (counted)
					int numPieces = 0;
					// number of pieces before the first gap
					int numPiecesBeforeGap = 0;
					// count of free places at the end
					int numOpenEnds = 0;
					int numGaps = 0;
					// stop loop, when ends are reached
					boolean isExit = false;
					// free places at the end
					FieldPos openEnd1 = null;
					// position of first gap
					FieldPos gapField = null;
					// Walks from the start cell along dir until the board edge, an opposing piece,
					// a second leading free cell, more than two gaps, or four pieces or pieces
					// plus gaps.
					for (FieldPos ActPos = new FieldPos(x, y);
							!isExit && FieldHelp.position_is_valid(field, ActPos);
							ActPos = new FieldPos(ActPos.getX() + dir.getX(), ActPos.getY() + dir.getY())) {
						int color = FieldHelp.get_map_char(field, ActPos);
						// current field is free
						if (color == FieldHelp.FieldFree) {
							// A free cell before any piece is the single leading open end; a
							// second one in a row ends the scan.
							if (numPieces == 0) {
								if (numOpenEnds == 0) {
									numOpenEnds++;
									openEnd1 = ActPos;
								} else {
									isExit = true;
								}
							} else {
								if (++numGaps == 1) {
									gapField = ActPos;
								}
								// at most 2 gaps are allowed
								if (numGaps > 2) {
									isExit = true;
								}
							}
						} else {
							// current field is taken by a user
							if (lineForPlayer == FieldHelp.FieldFree) {
								// The first piece met decides whose line this is; a piece of the
								// other colour then ends it.
								lineForPlayer = color;
							}
							if (color == lineForPlayer) {
								numPieces++;
								if (numGaps == 0) {
									numPiecesBeforeGap++;
								}
								if ((numPieces == FieldHelp.WinningLineLength) ||
										(numPieces + numGaps == FieldHelp.WinningLineLength)) {
									isExit = true;
								}
							} else {
								isExit = true;
							}
						}
					}
					// Free cells found only after the last piece are an open end, not an inner
					// gap. E.g. start (x,0) going up, player 0 on rows 0 to 2, row 3 free: three
					// pieces before the gap, so numGaps resets to 0 and numOpenEnds becomes 1,
					// giving Line3_Open1 and trap candidate (x,3); start (x,1) of that column
					// gives Line2_Open1.
					if ((numGaps > 0) && (numPieces == numPiecesBeforeGap)) {
						numGaps = 0;
						numOpenEnds++;
					}
					if (numPieces == FieldHelp.WinningLineLength) {
						increaseCountInfo(lineForPlayer, CountLineInfo.Line4);
					}
					if (numPiecesBeforeGap == 3) {
						if (numOpenEnds == 1) {
							increaseCountInfo(lineForPlayer, CountLineInfo.Line3_Open1);
						} else if (numOpenEnds == 2) {
							increaseCountInfo(lineForPlayer, CountLineInfo.Line3_Open2);
						}
						// addPossibleTrapField skips null, so only positions the scan actually met
						// become trap candidates.
						FieldHelp.addPossibleTrapField(lineForPlayer, openEnd1);
						FieldHelp.addPossibleTrapField(lineForPlayer, gapField);
					}
					// Reached only when a piece follows the gap, since trailing free cells were
					// turned into an open end above.
					if ((numPieces == 3) && (numGaps == 1)) {
						increaseCountInfo(lineForPlayer, CountLineInfo.Line3_Gap1);
						FieldHelp.addPossibleTrapField(lineForPlayer, gapField);
					}
					if ((numPiecesBeforeGap == 2) && (numOpenEnds + numGaps > 0)) {
						if (numOpenEnds + numGaps == 1) {
							increaseCountInfo(lineForPlayer, CountLineInfo.Line2_Open1);
						} else if ((numOpenEnds == 2) || ((numOpenEnds == 1) && (numGaps >= 1))) {
							increaseCountInfo(lineForPlayer, CountLineInfo.Line2_Open2);
						}
					}
					// Three pieces whose first stands alone before a gap count as a two-line: open
					// by one with one gap, otherwise open by two.
					if ((numPiecesBeforeGap == 1) && (numPieces == 3)) {
						if (numGaps == 1) {
							increaseCountInfo(lineForPlayer, CountLineInfo.Line2_Open1);
						} else {
							increaseCountInfo(lineForPlayer, CountLineInfo.Line2_Open2);
						}
					}
				}
			}
		}
	}

	private static void setCountInfo(int index, CountLineInfo info, int value) {
		Map<CountLineInfo, Integer> playerMap = countInfoMap.get(index);
		if (playerMap == null) {
			playerMap = new HashMap<CountLineInfo, Integer>();
			countInfoMap.put(index, playerMap);
		}
		playerMap.put(info, value);
	}
	
	private static void increaseCountInfo(int index, CountLineInfo info) {
		int value = getCountInfo(index, info);
		setCountInfo(index, info, value+1);
	}
	
	private static int getCountInfo(int index, CountLineInfo info) {
		int i = 0;
		Map<CountLineInfo, Integer> playerMap = countInfoMap.get(index);
		if (playerMap != null) {
			Integer value = playerMap.get(info);
			if (value != null) {
				i = value;
			}
		}
		return i;
	}
	
	/**
	 * Line4 counts four pieces however many ends are open; any pair not listed throws
	 * IllegalArgumentException.
	 */
	public static int countLines(int player, int length, int openEnds)
	{
		int countInfo;
		if ((length == 4) && (openEnds == 0)) {
			countInfo = getCountInfo(player, CountLineInfo.Line4);
		} else if ((length == 3) && (openEnds == 2)) {
			countInfo = getCountInfo(player, CountLineInfo.Line3_Open2);
		} else if ((length == 3) && (openEnds == 1)) {
			countInfo = getCountInfo(player, CountLineInfo.Line3_Open1);
		} else if ((length == 2) && (openEnds == 2)) {
			countInfo = getCountInfo(player, CountLineInfo.Line2_Open2);
		} else if ((length == 2) && (openEnds == 1)) {
			countInfo = getCountInfo(player, CountLineInfo.Line2_Open1);
		} else {
			throw new IllegalArgumentException(
					"Illegal arguments for CountLineHelper.countLines: " +
					"length=" + length + ", openEnds=" + openEnds);
		}
		return countInfo;
	}

	/**
	 * Only the pairs (3, 1) and (2, 2) are supported; others throw IllegalArgumentException.
	 */
	public static int countLinesWithGap(int player, int length, int gap) {
		int countInfo;
		if ((length == 3) && (gap == 1)) {
			countInfo = getCountInfo(player, CountLineInfo.Line3_Gap1);
		} else if ((length == 2) && (gap == 2)) {
			countInfo = getCountInfo(player, CountLineInfo.Line2_Gap2);
		} else {
			throw new IllegalArgumentException(
				"Illegal arguments for CountLineHelper.countLinesWithGap: " +
				"length=" + length + ", gap=" + gap);
		}
		return countInfo;
	}

	// The kinds of lines used as keys of the count info map
	private static enum CountLineInfo {
		Line4,
		Line3_Open2,
		Line3_Open1,
		Line3_Gap1,
		Line2_Open2,
		Line2_Open1,
		Line2_Gap2
	}
}
