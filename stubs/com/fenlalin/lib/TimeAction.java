// Replaces the com.fenlalin game framework's TimeAction, which no registry serves.
package com.fenlalin.lib;

import at.hagru.hgbase.lib.HGBaseTools;

/**
 * Work done in a thread of its own, followed by an after-action once a least time has passed.
 */
public abstract class TimeAction {

    private final long millis;

    /**
     * @param millis the least time from the start until afterAction runs
     */
    public TimeAction(long millis) {
        this.millis = millis;
    }

    public abstract void doAction();

    public abstract void afterAction();

    public static void run(final TimeAction action) {
        Thread thread = new Thread(() -> {
            long start = System.currentTimeMillis();
            action.doAction();
            HGBaseTools.delay(Math.max(0, start + action.millis - System.currentTimeMillis()));
            action.afterAction();
        });
        thread.setDaemon(true);
        thread.start();
    }
}
