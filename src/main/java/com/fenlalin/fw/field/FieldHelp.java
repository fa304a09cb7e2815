package com.fenlalin.fw.field;

import at.hagru.hgbase.lib.HGBaseTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers over a board indexed [column][row], with row 0 at the bottom. A negative cell is
 * free; any other value is a player index.
 */
public class FieldHelp {
	
    /**
     * Marks an empty cell. Some checks test for any negative value, others for exactly this one.
     */
    public static final int FieldFree          = -1;
    public static final int WinningLineLength  = 4;
	
	/**
	 * Trap candidates per player index. After a reset only the keys 0 and 1 exist.
	 */
	private static Map<Integer, Set<FieldPos>> possibleTrapFields =
		new HashMap<Integer, Set<FieldPos>>();

	
	/**
	 * Must run before candidates are added, otherwise the map has no set to add to.
	 */
	public static void resetPossibleTrapFields() {
		possibleTrapFields.clear();
		
		possibleTrapFields.put(0, new HashSet<FieldPos>());
		possibleTrapFields.put(1, new HashSet<FieldPos>());
	}
	
	public static void addPossibleTrapField(int playerIndex, FieldPos field) {
		// For an index without a set this is a new empty set, so the add is lost.
		Set<FieldPos> fields = getPossibleTrapFields(playerIndex);
		// A null position is skipped, so callers can pass a field they never set.
		if (field != null) {
			fields.add(field);
		}
	}
	
	public static Set<FieldPos> getPossibleTrapFields(int playerIndex) {
		Set<FieldPos> set = possibleTrapFields.get(playerIndex);
		// Unknown indices get a new empty set, never null.
		return set == null ? new HashSet<FieldPos>() : set;
	}

	/**
	 * Returns the row of the first free field of this column or
	 * -1, if all fields of this column are used.
	 * Note: that the parameter x is not a FieldPos. This method only
	 * needs the column to know it, so this method is "row neutral".
	 */
	public static int getFreeRowOfColumn(int Playground[][], int x) {
		// A null board or an out-of-range column also yields -1, so isColumnOccupied reports them
		// as full.
		if (Playground != null) {
			if ((x >= 0) && (x < Playground.length)) {
				for (int i = 0; i < Playground[x].length; i++) {
					// Scans upward from row 0. The first negative cell is the landing row, which
					// relies on pieces stacking without holes.
					if (Playground[x][i] < 0) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns the number of pieces in the column <code>x</code>
	 * that belong to <code>playerIndex</code>.
	 */
	public static int countPiecesInColumn(int Playground[][], int x, int playerIndex) {
	    // A null board or an out-of-range column gives 0.
	    int counter = 0;
	    if (Playground != null) {
	        if ((x >= 0) && (x < Playground.length)) {
	            for (int i = 0; i < Playground[x].length; i++) {
	                if (Playground[x][i] == playerIndex) {
	                    counter++;
	                }
	            }
	        }
	    }
	    return counter;
	}
	
	/**
	 * Returns true, if this col is completely occupied.
	 * Note: that the parameter x is not a FieldPos. This method only
	 * needs the column to know it, so this method is "row neutral".
	 */
	public static boolean isColumnOccupied(int Playground[][], int x) {
		return getFreeRowOfColumn(Playground, x) == -1;
	}
	
	public static boolean isEverythingOccupied(int Playground[][]) {
		// Only the top cell of each column is checked, which is enough because columns fill from
		// the bottom. A null board counts as full.
		for (int x = 0; (Playground != null) && (x < Playground.length); x++) {
			int y = Playground[x].length - 1;
			// Compares with exactly FieldFree, while getFreeRowOfColumn treats any negative value
			// as free.
			if (Playground[x][y] == FieldFree) {
				return false;
			}
		}
		return true;
	}
	
	public static int get_map_char(int Playground[][], FieldPos Pos) {
		if (Playground == null) {
			return -1;
		}
		// No bounds check here, so callers test position_is_valid first. A null board returns -1,
		// the same as a free cell.
		return Playground[Pos.getX()][Pos.getY()];
	}
	
	public static FieldPos[] check_winning_situation(int Playground[][],
			int playerIndex, FieldPos SearchStartPos)
	{
	    // Direction[i] and RevDirection[i] must stay paired by index.
	    FieldPos[] Direction  = getDirectionsArray();
	    FieldPos[] RevDirection  = getReverseDirectionsArray(Direction);
	    return check_winning_situation_help(Playground, playerIndex, SearchStartPos, Direction, RevDirection);
	}
	
	private static FieldPos[] check_winning_situation_help(int Playground[][], int playerIndex,
			FieldPos SearchStartPos, FieldPos[] Direction, FieldPos[] RevDirection)
	{
		// For each axis, walk to the farthest own piece, then count back. The first axis with at
		// least WinningLineLength pieces wins; null if none does.
		for (int i = 0; i < Direction.length; i++) {
	        FieldPos LineStartPos =
	            find_start_of_line(Playground, playerIndex, SearchStartPos, Direction[i]);
	        LineLengthOpenEnds ret =
	            get_line_length(Playground, playerIndex, LineStartPos, RevDirection[i]);
	        if (ret.getLineLength() >= WinningLineLength) {
	            return get_winning_stones(Playground, playerIndex, LineStartPos, RevDirection[i]);
	        }
	    }
	    return null;
	}
	
	public static FieldPos find_start_of_line(int Playground[][],
	        int playerIndex, FieldPos SearchStartPos, FieldPos Direction)
	{
	    FieldPos StartPos;
	    // Recurses one step per own piece, so depth is bounded by the line length. The result is
	    // always a copy, never SearchStartPos itself.
	    FieldPos PrevPos =
	        new FieldPos(SearchStartPos.getX() + Direction.getX(),
	                     SearchStartPos.getY() + Direction.getY());
	    if (position_is_valid(Playground, PrevPos)) {
	        if (get_map_char(Playground, PrevPos) == playerIndex) {
	            StartPos = find_start_of_line(Playground, playerIndex, PrevPos, Direction);
	        } else {
	            StartPos = (FieldPos)SearchStartPos.clone();
	        }
	    } else {
	        StartPos = (FieldPos)SearchStartPos.clone();
	    }
	    return StartPos;
	}

	/**
	 * Returns the run of own pieces from StartPos along Direction, plus how many of its two ends
	 * are free cells. Edges and foreign pieces are closed ends.
	 */
	public static LineLengthOpenEnds get_line_length(int Playground[][], int playerIndex, FieldPos StartPos, FieldPos Direction) {
	    int OpenEnds = 0;
	    int LineLength = 0;
	    boolean Exit = false;

	    // Check the first (perhaps free) position before StartPos (in reverse direction)
	    FieldPos ActPos = new FieldPos(StartPos.getX() + Direction.getX()*-1, StartPos.getY() + Direction.getY()*-1);
	    // If the cell behind StartPos holds an own piece, StartPos lies inside a line and the
	    // result is (0, 0). This way count_lines counts each line only from its first piece.
	    // Example: own pieces in columns 1 to 3 of a row, direction Left, with columns 0 and 4
	    // free. Starting at column 3 gives (3, 2); starting at column 2 gives (0, 0).
	    if (position_is_valid(Playground, ActPos)) {
	        int c = get_map_char(Playground, ActPos);
	        if (c == FieldHelp.FieldFree) {
	            OpenEnds++;
	        } else if (c == playerIndex) {
	            // if the StartPos is not really a start of a line, then this algorithm should not to run...
	            Exit = true;
	        }
	    }

	    if (!Exit) {
	        // return the line from StartPos until the first wrong piece or first free (NONE) position
	        ActPos = new FieldPos(StartPos.getX(), StartPos.getY());
	        while (!Exit) {
	            if (position_is_valid(Playground, ActPos)) {
	                int c = get_map_char(Playground, ActPos);
	                if (c == playerIndex) {
	                    // a piece of the searched playerIndex is on this position
	                    LineLength++;
	                    ActPos = new FieldPos(ActPos.getX() + Direction.getX(), ActPos.getY() + Direction.getY());
	                } else if (c == FieldHelp.FieldFree) {
	                    // an empty field
	                    OpenEnds++;
	                    Exit = true;
	                } else {
	                    // no empty field, other piece
	                    Exit = true;
	                }
	            } else {
	                Exit = true;
	            }
	        }
	    }
	    return new LineLengthOpenEnds(LineLength, OpenEnds);
	}

	public static int get_line_length_with_gap(int Playground[][], int playerIndex,
			FieldPos StartPos, FieldPos Direction, int gap) {
	    int LineLength = 0;
	    int CountGaps = 0;
	    boolean Exit = false;

	    // return the line from StartPos until the first wrong piece or first free (NONE) position
	    FieldPos ActPos = new FieldPos(StartPos.getX(), StartPos.getY());
	    while (!Exit) {
	        if (position_is_valid(Playground, ActPos)) {
	            int c = get_map_char(Playground, ActPos);
	            if (c == playerIndex) {
	                // a piece of the searched playerIndex is on this position
	                LineLength++;
	                ActPos = new FieldPos(ActPos.getX() + Direction.getX(), ActPos.getY() + Direction.getY());
	            } else if (c == FieldHelp.FieldFree) {
	                // an empty field
	                if (CountGaps == gap) {
	                    Exit = true;
	                } else {
	                    // the free cell is a gap inside the line
	                    CountGaps++;
	                    ActPos = new FieldPos(ActPos.getX() + Direction.getX(), ActPos.getY() + Direction.getY());
	                }
	            } else {
	                // no empty field, other piece
	                Exit = true;
	            }
	        } else {
	            Exit = true;
	        }
	    }
	    
	    // A walk that ends at an edge or a foreign piece before counting gap free cells yields 0.
	    if (CountGaps != gap) {
	        LineLength = 0;
	    }
	    return LineLength;
	}

	public static boolean position_is_valid(int Playground[][], FieldPos Pos) {
	    // The row bound uses column 0, so all columns must have equal length. An empty board fails
	    // the x checks before Playground[0] is read.
	    return (Playground != null) &&        // Playground is valid
	        (Pos.getX() >= 0) &&              // xPos is not below low bound
	        (Pos.getX() < Playground.length) &&    // xPos is not above high bound
	        (Pos.getY() >= 0) &&              // yPos is not below low bound
	        (Pos.getY() < Playground[0].length);   // yPos is not above high bound
	}

	public static FieldPos[] get_winning_stones(int Playground[][], int playerIndex,
			FieldPos StartPos, FieldPos Direction) {
		List<FieldPos> list = new ArrayList<FieldPos>();
		FieldPos ActPos = (FieldPos)StartPos.clone();
	    int LineLength = 0;
	    
	    // Stops after WinningLineLength cells, so a run of five returns only the first four from
	    // StartPos.
	    while (position_is_valid(Playground, ActPos) &&
	    		(Playground[ActPos.getX()][ActPos.getY()] == playerIndex) && (LineLength < WinningLineLength)) {
	        LineLength++;
	        list.add((FieldPos)ActPos.clone());
	        ActPos = new FieldPos(ActPos.getX() + Direction.getX(), ActPos.getY() + Direction.getY());
	    }
	    return list.toArray(new FieldPos[0]);
	}
	
	/**
	 * Lists every column index that is not full.
	 */
	public int[] get_possible_positions(int Playground[][]) {
		List<Integer> list = new ArrayList<Integer>();
		for (int x = 0; (Playground != null) && (x < Playground.length); x++) {
			if (!isColumnOccupied(Playground, x)) {
				list.add(x);
			}
		}
		return HGBaseTools.toIntArray(list);
	}
	
	/**
	 * openEnds -1 matches any number of open ends. Each line is counted once per direction,
	 * because non-start pieces yield length 0. For that reason length must be at least 1, since 0
	 * would match those interior pieces.
	 */
	public static int count_lines(int Playground[][], int playerIndex, int length, int openEnds) {
		int NumLines = 0;
	    
	    FieldPos[] Directions = getDirectionsArray();
	    
	    if (Playground != null) {
	        for (int x = 0; x < Playground.length; x++) {
	            for (int y = 0; y < Playground[x].length; y++) {
	            	// search in all directions for each player piece on the field!
            		if (Playground[x][y] == playerIndex) {
            			for (int dir =0; dir < Directions.length; dir++) {
            				FieldPos StartPos = new FieldPos(x, y);
                            LineLengthOpenEnds ret = get_line_length(Playground, playerIndex, StartPos, Directions[dir]);
                            if ((ret.getLineLength() == length) && ((openEnds == -1) || (ret.getOpenEnds() == openEnds))) {
                                NumLines++;
                            }
            			}
            		}
	            }
	        }
	    }
	    return NumLines;
	}

	public static int count_lines_with_gap(int Playground[][], int playerIndex, int length, int gap)
	{
	    // A gap above length-2 returns 0. Length 3 allows a gap of at most 1; length 2 allows only
	    // gap 0.
	    int NumLines = 0;
	    
	    if (gap == 0) {
	        // without gap, count the lines with any number of open ends
	        NumLines = count_lines(Playground, playerIndex, length, -1);
	    } else if (gap > length-2) {
	        // too many gaps for a line of this length
	        NumLines = 0;
	    } else {
	        // search all lines with the given gap

	        FieldPos[] Directions = getDirectionsArray();
	        
	        if (Playground != null) {
	            for (int x = 0; x < Playground.length; x++) {
	                for (int y = 0; y < Playground[x].length; y++) {
	                	// search in all directions for each player piece on the field!
	            		if (Playground[x][y] == playerIndex) {
	            			for (int dir =0; dir < Directions.length; dir++) {
	            				// The vertical Up direction is skipped. With pieces stacked from
	            				// row 0, a column holds no free cell between pieces.
	            				if (Directions[dir].getX() != 0) {   // search lines with gap in x-direction
	            					FieldPos StartPos = new FieldPos(x, y);
	            					int l =
	            						get_line_length_with_gap(Playground, playerIndex, StartPos, Directions[dir], gap);
	            					FieldPos PrevPos = new FieldPos(x - Directions[dir].getX(), y - Directions[dir].getY());
	                                // Uses >= and, like count_lines, counts a line only from its first piece.
	                                if ((l >= length) && !(position_is_valid(Playground, PrevPos) &&
	                                		(get_map_char(Playground, PrevPos) == playerIndex))) {
	                                    NumLines++;
	                                }
	            				}
	            			}
	            		}
	                }
	            }
	        }
	    }
	    return NumLines;
	}
	
	public static FieldPos[] getReverseDirectionsArray(FieldPos[] Directions) {
		// Keeps the order of Directions, so index i of both arrays is one axis.
		FieldPos[] reverse = new FieldPos[Directions.length];
		for (int i = 0; i < reverse.length; i++) {
			reverse[i] = new FieldPos(Directions[i].getX()*-1, Directions[i].getY()*-1);
		}
		return reverse;
	}

	public static FieldPos[] getDirectionsArray() {
		// Only four of the eight directions; the other four are covered by walking in reverse. A
		// new array is built on each call, so callers may change it.
		return new FieldPos[]{
				new FieldPos(-1,  0),   // Left
				new FieldPos( 0,  1),   // Up
				new FieldPos(-1,  1),   // Left-Up
				new FieldPos( 1,  1) }; // Right-Up
	}
	
	public static String getFieldAsString(int playground[][]) {
		StringBuilder sb = new StringBuilder();
        // Prints the top row first because row 0 is the bottom. Player 0 prints as o, player 1 as
        // x, a free cell as a blank. Throws on an empty board.
        for (int y = playground[0].length - 1; y >= 0; y--) {
            for (int x = 0; x < playground.length; x++) {
            	int c = playground[x][y];
            	String s = c < 0 ? " " : c == 0 ? "o" : c == 1 ? "x" : "?"; 
    			sb.append("|").append(s);
            }
    		sb.append("|\n");
    		// The fixed 15 dashes fit seven columns: 7 cells of 2 characters plus the closing bar.
    		sb.append("---------------\n");
        }
        return sb.toString();
	}


}
