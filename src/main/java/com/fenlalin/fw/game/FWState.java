/*
 * Holds the four-in-a-row board as columns of player indices, together with the winning line. It
 * applies and undoes drops, animates a drop on a timer, and saves, loads, clones and sends moves.
 * resetRound or load must create the board before changeState, undoMove or clone is called. An
 * animated drop moves a temporary stone down one row per timer tick. When the stone reaches the
 * target row, the tick removes it and hands the move to player.performMove. isBusy reports whether
 * that timer is running, and stopGame waits for it before it drops the board.
 */
package com.fenlalin.fw.game;

import at.hagru.hgbase.lib.HGBaseTools;
import at.hagru.hgbase.lib.IntCollection;
import at.hagru.hgbase.lib.xml.ChildNodeIterator;
import at.hagru.hgbase.lib.xml.HGBaseXMLTools;

import com.fenlalin.fw.field.FieldHelp;
import com.fenlalin.fw.field.FieldPos;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameState;
import com.fenlalin.game.MoveInformation;
import com.fenlalin.game.completed.GameEngine;
import com.fenlalin.lib.XmlUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FWState implements GameState {

    private int[][] occupied; // map of board: -1 => empty, x => index of the player owning this piece
    private FieldPos[] winningPieces; // null or an array of field positions
    private int lastColumn = -1; // column of the last move
    private int loadColumns; // number of columns read while loading
    /**
     * Row where the animated stone sits during a drop; it starts at 5 and counts down to the
     * target row.
     */
    private int animateStoneRow;
    /**
     * Set while a drop animation is scheduled and nulled by stopAnimationTimer, which is exactly
     * what isBusy tests.
     */
    private Timer animateTimer;

    public FWState() {
        ;
    }

    @Override
    public void resetGame(GameEngine engine) {
        ;
    }

    @Override
    public void resetRound(GameEngine engine) {
        // Clearing the winner matters because changeState ignores every move while winningPieces
        // is set.
        winningPieces = null;
        lastColumn = -1;
        // create field
        // Each occupied[x] is one column of 6 cells, and every cell starts empty.
        occupied = new int[7][6];
        for (int x = 0; x < occupied.length; x++) {
            for (int y = 0; y < occupied[x].length; y++) {
                occupied[x][y] = FieldHelp.FieldFree;
            }
        }
    }

    @Override
    public void resetTurn(GameEngine engine) {
        ;
    }

    @Override
    public void stopGame() {
        // stopAnimationTimer nulls the timer field, so the loop normally ends after one pass; an
        // interrupt only repeats the pass. Once the board is set to null, a later tick finds no
        // board and only stops.
        while (isBusy()) {
            // an animation is still running, stop it and wait
            try {
                stopAnimationTimer();
                Thread.sleep(50); // sleep 50 ms
            } catch (InterruptedException e) {
                ;
            }
        }
        occupied = null;
        winningPieces = null;
        lastColumn = -1;
    }

    @Override
    public void changeState(GamePlayer player, MoveInformation move, GameEngine engine) {
        FWMove fwm = (FWMove) move;
        // The lookup gives the row the stone lands in, or -1 when the column has no free row, in
        // which case nothing changes.
        int index = FieldHelp.getFreeRowOfColumn(occupied, fwm.getColumn());
        if (index != -1) {
            if (winningPieces == null) { // if some one already won, don't accept moves
                // The cell stores the engine's index of the player, which FWRules and the panel
                // map back to a player.
                int p_number = engine.getIndexOfPlayer(player);
                lastColumn = fwm.getColumn();
                occupied[lastColumn][index] = p_number;
                // The check starts from the new stone's position for the player who just moved,
                // and it stays null unless this drop completed a line.
                winningPieces = FieldHelp.check_winning_situation(occupied, p_number, new FieldPos(lastColumn, index));
            }
        }
    }

    /**
     * Nothing is placed directly: the timer moves a temporary stone and makes the real move at the
     * end. A full column does nothing.
     */
    public void performAnimatedMove(GamePlayer player, FWMove move, GameEngine engine) {
        int index = FieldHelp.getFreeRowOfColumn(occupied, move.getColumn());
        if (index != -1) {
            dropStoneAnimated(player, move, index, engine);
        }
    }

    private void dropStoneAnimated(final GamePlayer player, final FWMove move, final int row, final GameEngine engine) {
        final int p_number = engine.getIndexOfPlayer(player);
        // Drop into row 2 traced: the ticks move the stone from row 5 to 4, then 3, then 2, and a
        // fourth tick removes it and performs the move. A target of row 5 finishes on the very
        // first tick.
        animateStoneRow = 5;
        animateTimer = new Timer();
        // The first tick runs at once and each further one follows after 20 ms.
        animateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (this) {
                        // Before the move is made, the animated stone is removed from the target
                        // cell, so changeState finds that row free again. If the board was cleared
                        // by stopGame, the timer only stops; a tick already running keeps its board.
                        final int[][] occupied = FWState.this.occupied;
                        if (occupied != null && animateStoneRow == row) { // drop finished
                            // remove stone
                            occupied[move.getColumn()][animateStoneRow] = FieldHelp.FieldFree;
                            // stop animator
                            stopAnimationTimer();
                            // perform move
                            player.performMove(move);
                        }
                        else if (occupied != null && animateStoneRow > row) {
                            // remove stone, change height
                            occupied[move.getColumn()][animateStoneRow] = FieldHelp.FieldFree;
                            // The old cell is cleared before the stone is written one row lower
                            // with the mover's index, so at most one animated stone is on the
                            // board. If neither branch applies, the tick only stops the timer.
                            animateStoneRow--;
                            occupied[move.getColumn()][animateStoneRow] = p_number;
                            // repaint board
                            engine.getMainFrame().getGamePanel().repaint();
                        }
                        else {
                            // stop animator
                            stopAnimationTimer();
                        }
                    }
                }
            }, 0, 20);
    }

    /**
     * Used both at the end of a drop and by stopGame; setting the field to null is what makes
     * isBusy false.
     */
    private void stopAnimationTimer() {
        if (animateTimer != null) {
            animateTimer.cancel();
        }
        animateTimer = null;
    }

    public boolean isBusy() {
        return animateTimer != null;
    }

    @Override
    public int save(Document doc, Element elem) {
        // Without a board nothing is written, and 0 is still returned.
        if (occupied == null) {
            // state is not saved as no current game is playing
            return 0; // return with success
        }
        else {
            // The column count goes into the cols attribute, and each column becomes a col element
            // carrying its index, which lets load count the columns and put each one in place.
            elem.setAttribute("cols", "" + occupied.length);
            for (int x = 0; x < occupied.length; x++) {
                Element sub = XmlUtil.saveIntArray(doc, "col", occupied[x]);
                sub.setAttribute("index", "" + x);
                elem.appendChild(sub);
            }
            // save winning pieces, if there
            if (winningPieces != null) {
                // The win element is written only when there is a winner, so its absence on load
                // leaves winningPieces unchanged.
                Element win = XmlUtil.saveIntCollectionArray(doc, "win", winningPieces);
                elem.appendChild(win);
            }
        }
        // 0 is the success value; load uses -10706 for failure.
        return 0;
    }

    @Override
    public int load(Node elem) {
        int cols = HGBaseTools.toInt(HGBaseXMLTools.getAttributeValue(elem, "cols"));
        // Only a positive cols value starts loading; otherwise -10706 is returned.
        if (cols > 0) {
            // loadColumns counts col elements whose index lies in 0..cols-1. A repeated index
            // overwrites the earlier column and is counted again.
            loadColumns = 0;
            occupied = new int[cols][];
            ChildNodeIterator.run(new ChildNodeIterator(elem, this) {
                    @Override
                    public void performNode(Node tag, int index, Object obj) {
                        FWState state = (FWState) obj;
                        if (tag.getNodeName().equals("col")) {
                            int col_index = HGBaseTools.toInt(HGBaseXMLTools.getAttributeValue(tag, "index"));
                            if (col_index >= 0 && col_index < state.occupied.length) {
                                state.occupied[col_index] = XmlUtil.loadIntArray(tag);
                                loadColumns++;
                            }
                        }
                        if (tag.getNodeName().equals("win")) {
                            IntCollection[] icc = XmlUtil.loadIntCollectionArray(tag);
                            // An empty win element means there is no winner.
                            if (icc.length == 0) {
                                winningPieces = null;
                            }
                            else {
                                winningPieces = new FieldPos[icc.length];
                                for (int i = 0; i < winningPieces.length; i++) {
                                    // A position without exactly two numbers pushes loadColumns to
                                    // a large negative value, so it cannot reach cols and the load
                                    // reports failure.
                                    if (icc[i] == null || icc[i].size() != 2) {
                                        // wrong load
                                        loadColumns = -2147483631;
                                    }
                                    else {
                                        // Each pair is read as x (column) and then y (row), the
                                        // same order changeState uses.
                                        winningPieces[i] = new FieldPos(icc[i].get(0), icc[i].get(1));
                                    }
                                }
                            }
                        }
                    }
                });
            // Success needs the count to match cols exactly. Otherwise the partly filled board
            // stays in place and -10706 is returned.
            if (loadColumns == cols) {
                return 0;
            }
        }
        return -10706;
    }

    @Override
    public String toNetworkString() {
        // Only moves travel as text over the network. The whole-state string is empty, and reading
        // one always reports success.
        return "";
    }

    @Override
    public boolean fromNetworkString(String data) {
        return true;
    }

    @Override
    public String toNetworkStringMove(MoveInformation move) {
        // A move travels as its column number alone, for example "3".
        return "" + ((FWMove) move).getColumn();
    }

    @Override
    public MoveInformation fromNetworkStringMove(String data) {
        int col_num = HGBaseTools.toInt(data);
        // A negative column yields null instead of a move.
        return col_num >= 0 ? new FWMove(col_num) : null;
    }

    // ---------- methods, not in interface ----------

    public int[][] getOccupied() {
        return (int[][]) HGBaseTools.clone(occupied);
    }

    public FieldPos[] getWinningPieces() {
        return (FieldPos[]) HGBaseTools.clone(winningPieces);
    }

    public int getLastColumn() {
        return lastColumn;
    }

    @Override
    public void undoMove(GamePlayer player, MoveInformation move) {
        FWMove fwm = (FWMove) move;
        // The top stone lies one row below the first free row. A full column gives -1 from the
        // lookup, so the index is -2 and the top cell 5 is used instead. An empty column also ends
        // at 5 and clears a cell that is already free.
        int index = FieldHelp.getFreeRowOfColumn(occupied, fwm.getColumn()) - 1;
        if (index < 0) {
            index = occupied[fwm.getColumn()].length - 1;
        }
        // The winner is cleared, and lastColumn becomes -1 instead of the column of the move
        // before.
        winningPieces = null;
        if (index >= 0) {
            occupied[fwm.getColumn()][index] = FieldHelp.FieldFree;
        }
        lastColumn = -1;
    }

    @Override
    public Object clone() {
        FWState obj = new FWState();
        // create field
        // Requires a board created by resetRound or load. Each column is then replaced by its own
        // copy, so moves on the clone leave this board unchanged.
        obj.occupied = new int[7][6];
        for (int i = 0; i < obj.occupied.length; i++) {
            obj.occupied[i] = occupied[i].clone();
        }
        // winning pieces
        if (winningPieces == null) {
            obj.winningPieces = null;
        }
        else {
            obj.winningPieces = new FieldPos[winningPieces.length];
            for (int i = 0; i < winningPieces.length; i++) {
                // Each FieldPos is cloned on its own, so the copy's winning line is separate from
                // this one.
                obj.winningPieces[i] = (FieldPos) winningPieces[i].clone();
            }
        }
        obj.lastColumn = lastColumn;
        return obj;
    }


}
