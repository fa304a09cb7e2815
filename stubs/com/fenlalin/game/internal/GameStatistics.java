// Replaces the com.fenlalin game framework's GameStatistics, which no registry serves.
package com.fenlalin.game.internal;

/**
 * Statistics of the current game; this game keeps none.
 */
public class GameStatistics {
}
