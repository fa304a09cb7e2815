/*
 * A status bar with four fields: one as wide as the standard field height, one with width 0, and
 * two 125 wide. The last two serve as zoom and progress fields. Each text update adds the active
 * player's icon, and every move plays the "move" sound.
 */
package com.fenlalin.fw.gui;

import at.hagru.hgbase.gui.HGBaseGuiTools;

import com.fenlalin.fw.FWMainFrame;
import com.fenlalin.game.GameState;
import com.fenlalin.game.completed.GameEngine;
import com.fenlalin.gui.SimpleStatusBar;

public class FWMainStatus extends SimpleStatusBar {

    public FWMainStatus(FWMainFrame frame) {
        super(new int[] {HGBaseGuiTools.getFieldHeight(), 0, 125, 125}, frame);
        setZoomPanel(2);
        setProgressPanel(3);
    }


    @Override
    public void actualizeText() {
        super.actualizeText();
        showActivePlayerIcon();
    }

    @Override
    public void gameStateAfterMove(GameState state, GameEngine engine) {
        super.gameStateAfterMove(state, engine);
        getMainFrame().playAudio("move");
    }

}
