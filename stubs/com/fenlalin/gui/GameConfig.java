// Replaces the com.fenlalin game framework's GameConfig, which no registry serves.
package com.fenlalin.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlalin.gui.completed.Piece;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's images, read from the drawable resources by name.
 */
public class GameConfig {

    private final Context context;
    private final PieceSet pieceSet = new PieceSet();

    public GameConfig(Context context) {
        this.context = context;
    }

    public Bitmap getImage(String name) {
        return BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    public PieceSet getActivePieceSet() {
        return pieceSet;
    }

    /**
     * The pieces, one image per colour: the drawable "piece_" and the colour.
     */
    public class PieceSet {

        private final Map<String, Piece> pieces = new HashMap<>();

        /**
         * @param index the piece of that colour; each colour has one
         */
        public synchronized Piece getPiece(String color, int index) {
            return pieces.computeIfAbsent(color, c -> new Piece(getImage("piece_" + c)));
        }
    }
}
