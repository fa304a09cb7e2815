// Replaces the com.fenlalin game framework's ScoreUtil, which no registry serves.
package com.fenlalin.lib;

public class ScoreUtil {

    private ScoreUtil() {
    }

    /**
     * @return how many of the ranks equal rank
     */
    public static int numberOfRanks(int[] ranks, int rank) {
        int count = 0;
        for (int r : ranks) {
            if (r == rank) {
                count++;
            }
        }
        return count;
    }
}
