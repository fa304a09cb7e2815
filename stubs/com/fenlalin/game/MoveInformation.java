// Replaces the com.fenlalin game framework's MoveInformation, which no registry serves.
package com.fenlalin.game;

/**
 * A move of a player; each game has its own kind.
 */
public interface MoveInformation {
}
