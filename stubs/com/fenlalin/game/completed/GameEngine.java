// Replaces the com.fenlalin game framework's GameEngine, which no registry serves.
package com.fenlalin.game.completed;

import at.hagru.hgbase.lib.HGBaseTools;

import com.fenlalin.game.GamePlayer;
import com.fenlalin.game.GameRules;
import com.fenlalin.game.GameState;
import com.fenlalin.game.MoveInformation;
import com.fenlalin.gui.GameMainFrame;

import java.io.File;
import java.util.Arrays;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs a game over one state object: starts it, applies the players' moves in turn, stops, saves
 * and loads it. Moves may come from any thread; the main frame shows each change on its UI thread.
 */
public class GameEngine {

    private final GameMainFrame mainFrame;
    private final GameState gameState;
    private final GameRules gameRules;
    private GamePlayer[] players = new GamePlayer[0];
    private int opener = -1;
    private int current;
    private int turn;
    private volatile boolean running;

    public GameEngine(GameMainFrame mainFrame, GameState gameState, GameRules gameRules) {
        this.mainFrame = mainFrame;
        this.gameState = gameState;
        this.gameRules = gameRules;
    }

    /**
     * Stops the running game and starts a new one. The players take turns to open games.
     */
    public synchronized void startGame(GamePlayer... newPlayers) {
        stopGame();
        setPlayers(newPlayers);
        opener = (opener + 1) % players.length;
        gameState.resetGame(this);
        gameState.resetRound(this);
        begin(opener, 1);
    }

    private void setPlayers(GamePlayer[] newPlayers) {
        players = newPlayers;
        for (GamePlayer player : players) {
            player.setGameEngine(this);
        }
    }

    private void begin(int mover, int firstTurn) {
        current = mover;
        turn = firstTurn;
        running = !gameRules.isGameFinished(gameState);
        if (!running) {
            gameRules.doScoring(players, gameState);
        }
        gameState.resetTurn(this);
        mainFrame.showGameState(false);
        if (running) {
            players[current].considerMove();
        }
    }

    /**
     * Applies the move of the player whose turn it is; other moves are ignored.
     */
    public synchronized void performMove(GamePlayer player, MoveInformation move) {
        if (!running || player != players[current]) {
            return;
        }
        gameState.changeState(player, move, this);
        if (gameRules.isGameFinished(gameState)) {
            running = false;
            gameRules.doScoring(players, gameState);
        } else {
            current = getIndexOfPlayer(gameRules.getNextPlayer(player, gameState));
            turn++;
            gameState.resetTurn(this);
        }
        mainFrame.showGameState(true);
        if (running) {
            players[current].considerMove();
        }
    }

    public synchronized void stopGame() {
        running = false;
        gameState.stopGame();
    }

    /**
     * Writes the game to the file: the players' types in order, whose turn it is, the turn and
     * the state.
     */
    public synchronized void saveGame(File file) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element game = doc.createElement("game");
        doc.appendChild(game);
        String[] types = new String[players.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = players[i].getPlayerType();
        }
        game.setAttribute("players", String.join(",", types));
        game.setAttribute("current", "" + current);
        game.setAttribute("turn", "" + turn);
        Element state = doc.createElement("state");
        game.appendChild(state);
        gameState.save(doc, state);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
    }

    /**
     * Goes on with a game that saveGame wrote, the players made from their types.
     * @return false if the file or the state in it is refused; the game is not started then
     */
    public synchronized boolean loadGame(File file, Function<String, GamePlayer> createPlayer) {
        try {
            Element game = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            if (gameState.load(game.getElementsByTagName("state").item(0)) != 0) {
                return false;
            }
            String[] types = game.getAttribute("players").split(",");
            GamePlayer[] loaded = new GamePlayer[types.length];
            for (int i = 0; i < types.length; i++) {
                loaded[i] = createPlayer.apply(types[i]);
            }
            setPlayers(loaded);
            int mover = HGBaseTools.toInt(game.getAttribute("current"));
            int loadedTurn = HGBaseTools.toInt(game.getAttribute("turn"));
            opener = Math.floorMod(mover - loadedTurn + 1, players.length);
            begin(mover, loadedTurn);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public GamePlayer[] getPlayers() {
        return players;
    }

    /**
     * @return the player, or null if there is none with that index
     */
    public GamePlayer getPlayerWithIndex(int index) {
        return index >= 0 && index < players.length ? players[index] : null;
    }

    public GamePlayer getCurrentPlayer() {
        return getPlayerWithIndex(current);
    }

    public int getIndexOfPlayer(GamePlayer player) {
        return Arrays.asList(players).indexOf(player);
    }

    /**
     * @return the number of the move to make, 1 for the first move of a game
     */
    public int getCurrentTurn() {
        return turn;
    }

    public GameMainFrame getMainFrame() {
        return mainFrame;
    }

    public GameState getGameState() {
        return gameState;
    }

    public GameRules getGameRules() {
        return gameRules;
    }
}
