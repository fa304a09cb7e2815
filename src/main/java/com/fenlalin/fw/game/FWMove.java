/*
 * An immutable move holding only a column index, which is not range-checked here; the tests use
 * columns 0 to 6.
 */
package com.fenlalin.fw.game;

import com.fenlalin.lib.AiMoveInformation;

/**
 * A move: the column that a stone is dropped into.
 */
public class FWMove implements AiMoveInformation {

    private final int column;

    public FWMove(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }
}
