// Replaces the at.hagru.hgbase base library's IntCollection, which no registry serves.
package at.hagru.hgbase.lib;

/**
 * A fixed list of int values.
 */
public class IntCollection {

    private final int[] values;

    public IntCollection(int[] values) {
        this.values = values;
    }

    public int get(int index) {
        return values[index];
    }

    public int size() {
        return values.length;
    }
}
