// Replaces the com.fenlalin game framework's AiMoveInformation, which no registry serves.
package com.fenlalin.lib;

import com.fenlalin.game.MoveInformation;

/**
 * A move that a computer player's search can make and take back.
 */
public interface AiMoveInformation extends MoveInformation {
}
