/*
 * Plays the dalgona tracing game from set 0's cards and checks the fill score, the progress saved
 * afterwards, the sound icon and the pause dialog. openCard walks from launch through the menu and
 * grid into a card's game; trace() sends a down, moves and an up in virtual-screen coordinates,
 * which touch() scales to surface pixels. result() reads the board's fill counters, checks the
 * score formula and taps through to card select, after which saved() reopens the database that the
 * ended game scene wrote to.
 */
package game.hon.girldresslite;

import static game.hon.girldresslite.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DalgonaTest {
    private final GameHost host = new GameHost();

    @After
    public void tearDown() {
        host.finish();
    }

    /** What the next launch reads: the settings saved when the game scene ended. */
    private HighScores saved() {
        // Opened and closed here because the game itself is no longer using the database at this
        // point.
        MainCanvas canvas = host.canvas();
        canvas.database.open();
        HighScores saved = canvas.database.load();
        canvas.database.dbHelper.close();
        return saved;
    }

    /** Plays from launch through title, menu, set 0 and the card grid into card `card`'s game. */
    private DalgonaScene openCard(int card) {
        host.openSet(0);
        openGrid();
        host.tapSprite(card);
        host.waitForScene(DalgonaScene.class);
        DalgonaScene game = (DalgonaScene) host.canvas().scene;
        host.waitFor("play", () -> game.state == SelectState.SEL_TITLE);
        return game;
    }

    private void openGrid() {
        host.waitForScene(SelectScreen.class);
        SelectScreen select = (SelectScreen) host.canvas().scene;
        host.waitFor("select title", () -> !select.fadingIn);
        host.tap(100, 100);
        host.waitFor("card grid", () -> field(select, "screenState") == ScreenState.SEL_INFO);
    }

    private void touch(int action, int x, int y) {
        // host.touch takes surface pixels, so virtual coordinates are multiplied by the canvas
        // scale.
        host.touch(action, x * host.canvas().scaleX, y * host.canvas().scaleY);
    }

    /** Holds a finger 100 px below the first point past the crosshair, then drags it through the points. */
    private void trace(FloodBoard board, int[][] points) {
        // The finger is held 100 px below each point, so the traced point sits above the finger;
        // no point is drawn for about 800 ms while the crosshair narrows, and this is checked only
        // if the touch call itself returned within that time.
        long down = System.currentTimeMillis();
        touch(MotionEvent.ACTION_DOWN, points[0][0], points[0][1] + 100);
        if (System.currentTimeMillis() - down < 800) {
            assertEquals("no trace while the crosshair narrows", -1, board.previousY);
        }
        host.waitFor("dot", () -> board.previousY >= 0);
        // The first drawn point must leave a non-zero pixel in the bounds image.
        assertNotEquals("the first point is a dot", 0, board.boundsImage.bitmap.getPixel(board.previousX, board.previousY));
        for (int i = 1; i < points.length; i++) {
            int[] p = points[i];
            touch(MotionEvent.ACTION_MOVE, p[0], p[1] + 100);
            // The board's corner is at (30, 235), so a screen point (87, 282) must become board
            // point (57, 47), within 2 px.
            host.waitFor("line", () -> Math.abs(board.previousX + 30 - p[0]) <= 2 && Math.abs(board.previousY + 235 - p[1]) <= 2);
        }
        int[] last = points[points.length - 1];
        touch(MotionEvent.ACTION_UP, last[0], last[1] + 100);
        // previousY goes back to -1 when the stroke ends.
        host.waitFor("stroke end", () -> board.previousY == -1);
    }

    /** Taps Result, checks the score against the fill's counts, taps through result and popup to card select. */
    private float result(DalgonaScene game, int outsideMax) {
        FloodBoard board = game.stageData;
        // Sprite 1 is the Result button.
        host.tapSprite(1);
        host.waitFor("result", () -> game.state == SelectState.SEL_MOVE && !game.fadingIn);
        int shape = board.zeroCount, outside = board.oneCount;
        // The 288x328 block with its 4 px rim, less the rim's four 4x4 corners; all of it is filled.
        assertEquals(296 * 336 - 4 * 16, board.filledCount);
        assertEquals(board.filledCount, shape);
        assertTrue(outside + " outside cells", outside <= outsideMax);
        float score = game.score;
        // The score is per mille, truncated, in tenths of a percent: with 99392 shape cells and
        // 2000 outside, 97392 x 1000 / 99392 = 979.88, cut to 979, which is 97.9.
        assertEquals((int) ((shape - outside) * 1000f / shape) / 10f, score, 0f);
        host.tap(100, 100);
        host.waitFor("popup", () -> game.state == SelectState.SEL_CLEAR && !game.fadingIn);
        host.tap(100, 100);
        host.waitForScene(SelectScreen.class);
        return score;
    }

    @Test
    public void closedTracePassesAndOpensTheNextCard() {
        DalgonaScene game = openCard(0);
        // The rimmed shape covers 62..357 x 52..387 of the board, whose corner is at (30, 235).
        trace(game.stageData, new int[][] {{87, 282}, {392, 282}, {392, 627}, {87, 627}, {87, 282}});
        float score = result(game, 3000);
        assertTrue(score >= 80);
        HighScores saved = saved();
        // A pass marks card 0 with status 3, opens card 1 with status 1, raises the open count to
        // 2, clears flag 13 of set 0's mask and stores the score as the first entry.
        assertEquals(3, saved.layouts[0][0]);
        assertEquals(1, saved.layouts[0][1]);
        assertEquals(2, saved.flags[0]);
        assertEquals(0, saved.masks[0].flags[13]);
        assertEquals(score, ((ScoreEntry) saved.modeScores[0].get(0)).ratio, 0f);
    }

    @Test
    public void noTraceFailsAndOpensNothing() {
        DalgonaScene game = openCard(0);
        // The fill runs over the whole board: 99392 shape cells less 85408 outside ones.
        assertEquals(14.0f, result(game, 420 * 440 - 99392), 0f);
        HighScores saved = saved();
        // A fail leaves card 0 at status 1, card 1 closed, the open count at 1 and mask flag 13
        // set, but still records its score.
        assertEquals(1, saved.layouts[0][0]);
        assertEquals(0, saved.layouts[0][1]);
        assertEquals(1, saved.flags[0]);
        assertEquals(1, saved.masks[0].flags[13]);
        assertEquals(14.0f, ((ScoreEntry) saved.modeScores[0].get(0)).ratio, 0f);
    }

    @Test
    public void soundIconAndPauseNoResumeThenYesLeaves() {
        DalgonaScene game = openCard(0);
        MainCanvas canvas = host.canvas();
        // Sprite 20 is the sound icon; turning sound off swaps its image.
        Object on = canvas.spriteManager.sprites[20].image;
        host.tapSprite(20);
        host.waitFor("sound off", () -> !canvas.soundManager.enabled);
        assertNotSame(on, canvas.spriteManager.sprites[20].image);
        host.tapSprite(20);
        host.waitFor("sound on", () -> canvas.soundManager.enabled);

        host.tapSprite(0);
        host.waitFor("dialog", () -> host.dialog() != null);
        assertEquals(SelectState.SEL_PAUSE, game.state);
        // While the pause dialog shows, 1200 ms pass without timeLeft moving.
        long left = (Long) field(game, "timeLeft");
        host.pump(1200);
        assertEquals(left, (long) (Long) field(game, "timeLeft"));
        host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After No the clock runs again from where it stopped, so it has dropped by less than 5 s.
        host.waitFor("clock runs on", () -> game.state == SelectState.SEL_TITLE && (Long) field(game, "timeLeft") < left);
        assertTrue((Long) field(game, "timeLeft") > left - 5000);

        host.tapSprite(0);
        host.waitFor("dialog", () -> host.dialog() != null);
        // Yes leaves the game for card select, where the grid must still open with its sounds and
        // the render thread still runs.
        host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The card select plays its sounds: the sound manager outlived the game.
        openGrid();
        host.pump(300);
        assertTrue(MainCanvas.renderThread.running);
    }
}
