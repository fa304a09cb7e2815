/*
 * Builds the engine first, then the views, then loads or starts a game, since loadGame and newGame
 * both work through that engine. createPlayer is the only place that turns a player type string
 * into a player. newGame uses it for fresh games, and loadGame uses it to rebuild each type listed
 * in the save file, so the type strings saved and the ones understood here must match. The save
 * file always sits at the same path in the app's files directory, read in onCreate and written in
 * onPause.
 */
package com.fenlalin.fw;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.fenlalin.fw.game.FWComputerEasy;
import com.fenlalin.fw.game.FWComputerHard;
import com.fenlalin.fw.game.FWRules;
import com.fenlalin.fw.game.FWState;
import com.fenlalin.fw.gui.FWDialogs;
import com.fenlalin.fw.gui.FWGamePanel;
import com.fenlalin.fw.gui.FWMainStatus;
import com.fenlalin.game.GamePlayer;
import com.fenlalin.gui.GameMainFrame;

import java.io.File;

/**
 * The launcher activity: a human (red) plays against the easy or the hard computer (yellow). A game
 * is saved when the activity pauses and goes on when it is created again.
 */
public class FWMainFrame extends GameMainFrame {

    public static final String EASY = "easy";
    public static final String HARD = "hard";
    private static final String SAVE_FILE = "game.xml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine made here is the one every later call reaches through getGameEngine, so it
        // has to exist before the file is loaded or a game is started.
        createGameEngine(new FWState(), new FWRules());
        setGameViews(new FWGamePanel(this), new FWMainStatus(this), new FWDialogs());
        File file = getSaveFile();
        // The exists check keeps loadGame from being called with no file. A file that loadGame
        // rejects, as well as a missing one, leads to a new easy game, so the activity opens with
        // a game either way.
        if (!file.exists() || !getGameEngine().loadGame(file, this::createPlayer)) {
            newGame(EASY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any save failure is logged and swallowed, so pausing the activity never fails because of
        // it; the old file, if any, may then be left as it was.
        try {
            getGameEngine().saveGame(getSaveFile());
        } catch (Exception e) {
            Log.e("FWMainFrame", "game not saved", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the game while the activity is still whole, before the platform tears it down in
        // super.onDestroy.
        getGameEngine().stopGame();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id is its string resource id, which lets onOptionsItemSelected compare
        // getItemId with R.string.new_hard directly.
        menu.add(Menu.NONE, R.string.new_easy, Menu.NONE, R.string.new_easy);
        menu.add(Menu.NONE, R.string.new_hard, Menu.NONE, R.string.new_hard);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than the hard one, new_easy included, starts an easy game.
        newGame(item.getItemId() == R.string.new_hard ? HARD : EASY);
        return true;
    }

    private void newGame(String level) {
        // The human is always passed first and the computer second, and the engine stops any
        // running game before starting this one.
        getGameEngine().startGame(createPlayer(GamePlayer.HUMAN), createPlayer(level));
    }

    private File getSaveFile() {
        return new File(getFilesDir(), SAVE_FILE);
    }

    /**
     * An unknown type, for example one read from an edited save file, throws
     * IllegalArgumentException rather than returning null. Names come from string resources and
     * colours are plain names.
     */
    private GamePlayer createPlayer(String type) {
        switch (type) {
            case GamePlayer.HUMAN:
                return new GamePlayer(type, getString(R.string.you), "red");
            case EASY:
                return new FWComputerEasy(type, getString(R.string.easy_computer), "yellow");
            case HARD:
                return new FWComputerHard(type, getString(R.string.hard_computer), "yellow");
            default:
                throw new IllegalArgumentException("no player type " + type);
        }
    }
}
