// Replaces the at.hagru.hgbase base library's HGBaseTools, which no registry serves.
package at.hagru.hgbase.lib;

import java.lang.reflect.Array;
import java.util.List;

public class HGBaseTools {

    private HGBaseTools() {
    }

    /**
     * @return the number in the text, or -1 for text that is no number
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Copies an array deeply, arrays inside it included; other objects are shared, null stays null.
     */
    public static Object clone(Object array) {
        if (array == null || !array.getClass().isArray()) {
            return array;
        }
        int length = Array.getLength(array);
        Object copy = Array.newInstance(array.getClass().getComponentType(), length);
        for (int i = 0; i < length; i++) {
            Array.set(copy, i, clone(Array.get(array, i)));
        }
        return copy;
    }

    public static void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
