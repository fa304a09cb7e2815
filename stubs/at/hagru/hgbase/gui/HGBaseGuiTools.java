// Replaces the at.hagru.hgbase base library's HGBaseGuiTools, which no registry serves.
package at.hagru.hgbase.gui;

import android.content.res.Resources;

public class HGBaseGuiTools {

    private HGBaseGuiTools() {
    }

    /**
     * @return the height of a status field in pixels, 32 dp
     */
    public static int getFieldHeight() {
        return Math.round(32 * Resources.getSystem().getDisplayMetrics().density);
    }
}
