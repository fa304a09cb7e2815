/*
 * launch builds the activity through Robolectric's full setup. tap turns a column into touch
 * coordinates on the scaled board image. play wraps tap with waitUntilHumanMoves, which runs the
 * main looper until control comes back to a human. texts and dialogText read what the user would
 * see. The engine and its FWState are changed by other threads as well, so every helper polls them
 * rather than assuming a move is done when a call returns.
 */
package com.fenlalin.fw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalin.fw.field.FieldHelp;
import com.fenlalin.fw.game.FWState;
import com.fenlalin.game.completed.GameEngine;
import com.fenlalin.gui.GamePanel;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts FWMainFrame as Android's launcher would, under Robolectric, and plays it as a user:
 * mvn test -Dtest=FWMainFrameRun -Dtaps=3,3,4 [-Dlevel=easy|hard]
 * The options menu item of the level is picked first, then each column in taps is tapped on the
 * game panel; after each tap it waits until the stone has landed and the computer has answered.
 * Then it prints the board, the status bar and any dialog, and saves the window to
 * target/screen.png. The tests use its helpers too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-hdpi")
public class FWMainFrameRun {

    @Test
    public void run() throws Exception {
        FWMainFrame frame = launch().get();
        String level = System.getProperty("level");
        if (level != null) {
            // Goes through the activity's onOptionsItemSelected; any level other than "hard" picks
            // the easy item.
            shadowOf(frame).clickMenuItem(level.equals(FWMainFrame.HARD) ? R.string.new_hard : R.string.new_easy);
            // A new game starts at turn 1, and waiting for the human at turn 1 or later also
            // covers a computer that opens first.
            waitUntilHumanMoves(frame, 1);
        }
        // With no taps property the split gives a single empty string, which the isEmpty check
        // skips.
        for (String column : System.getProperty("taps", "").split(",")) {
            // A column that is not a number makes parseInt throw and ends the run.
            if (!column.isEmpty() && !play(frame, Integer.parseInt(column.trim()))) {
                System.out.println("The tap on column " + column + " did nothing.");
            }
        }
        System.out.println(FieldHelp.getFieldAsString(((FWState) frame.getGameEngine().getGameState()).getOccupied()));
        System.out.println("Status bar: " + texts((View) frame.getGamePanel().getParent()));
        System.out.println("Dialog: " + dialogText());
        View window = frame.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap refuses a width or height of
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Starts the app from the launcher, with the game that it opens on.
     */
    public static ActivityController<FWMainFrame> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(FWMainFrame.class, intent).setup();
    }

    /**
     * Taps the column on the game panel, at the given height in board image coordinates.
     * @return whether the tap dropped a stone
     */
    public static boolean tap(FWMainFrame frame, int column, int imageY) throws InterruptedException {
        FWState state = (FWState) frame.getGameEngine().getGameState();
        int pieces = pieces(state);
        GamePanel panel = frame.getGamePanel();
        Bitmap board = panel.getGameConfig().getImage("board");
        float zoom = panel.getZoom();
        // The formula assumes the board image is drawn centred and scaled by zoom. For column 3,
        // the image x is 62 + 189 + 31 = 282; at zoom 1.5 that is 423 pixels, plus half the panel
        // width the board leaves free.
        float x = (panel.getWidth() - board.getWidth() * zoom) / 2 + (62 + column * 63 + 31) * zoom;
        float y = (panel.getHeight() - board.getHeight() * zoom) / 2 + imageY * zoom;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a stone dropped into the top row lands at once, so the board is watched for a moment too
        for (int wait = 0; wait < 20 && !state.isBusy() && pieces(state) == pieces; wait++) {
            Thread.sleep(5);
        }
        // A stone still falling, or one more stone than before the tap, counts as a drop.
        return state.isBusy() || pieces(state) > pieces;
    }

    private static int pieces(FWState state) {
        int pieces = 0;
        // Counts cells of 0 or more, that is, player indices; empty cells hold a negative value.
        for (int[] column : state.getOccupied()) {
            for (int cell : column) {
                pieces += cell >= 0 ? 1 : 0;
            }
        }
        return pieces;
    }

    /**
     * Taps the column; if that drops a stone, waits until it has landed and the computer has
     * answered.
     * @return whether the tap dropped a stone
     */
    public static boolean play(FWMainFrame frame, int column) throws InterruptedException {
        // The turn is read before the tap so that the wait can aim at the turn after the human's
        // move.
        int turn = frame.getGameEngine().getCurrentTurn();
        boolean dropped = tap(frame, column, 300);
        if (dropped) {
            // turn + 1 is enough because the wait also needs a human to move. If the human drops
            // at turn 1, turn 2 belongs to the computer and keeps the loop going; after its
            // answer, turn 3 with the human to move ends it. A game that ends ends the wait too.
            waitUntilHumanMoves(frame, turn + 1);
        }
        return dropped;
    }

    /**
     * Runs the main looper until no stone falls and the game has ended or a human is to move, at
     * the given turn or later.
     */
    public static void waitUntilHumanMoves(FWMainFrame frame, int turn) throws InterruptedException {
        GameEngine engine = frame.getGameEngine();
        // Gives up with an IllegalStateException after ten minutes.
        long end = System.currentTimeMillis() + 600_000;
        do {
            // Runs the tasks posted to the main looper, and the sleep then gives the game's other
            // threads time to move.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the game did not come back to the human");
            }
        } while (((FWState) engine.getGameState()).isBusy()
                || engine.isRunning() && (engine.getCurrentTurn() < turn || !engine.getCurrentPlayer().isHuman()));
        // Entering this block waits until any thread holding the engine's lock has left it, so the
        // last move has finished before the final idle below.
        synchronized (engine) {
            // the move that got here has been handed to the UI thread
        }
        // Runs whatever that last move posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return the texts of the view and the views in it, split by " | "
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Empty texts are skipped so that no empty fields sit between separators.
            if (!text.isEmpty()) {
                texts.append(texts.length() > 0 ? " | " : "").append(text);
            }
        }
        return texts.toString();
    }

    /**
     * @return the texts of the dialog that is showing, or "none"
     */
    public static String dialogText() {
        // The latest dialog may already be dismissed, so isShowing decides whether its text is
        // reported.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "none";
    }
}
