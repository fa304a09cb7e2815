// Replaces the com.fenlalin game framework's Piece, which no registry serves.
package com.fenlalin.gui.completed;

import android.graphics.Bitmap;

/**
 * The image of a piece.
 */
public class Piece {

    private final Bitmap bitmap;

    public Piece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
