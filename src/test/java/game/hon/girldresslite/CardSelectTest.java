/*
 * Drives the card-select screen of a sprite set through GameHost under Robolectric, checking the
 * pixels it shows, the card sprites it lays out and what it saves on leaving. Each test launches
 * the game and walks through the title and menu into a set's picture, then taps once to reach the
 * card grid. Shown pixels are compared with the decoded drawables by near(), which allows a small
 * per-channel difference. save() seeds progress before a test's own launch, and tearDown finishes
 * the host after every test.
 */
package game.hon.girldresslite;

import static game.hon.girldresslite.GameHost.field;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import wellavan.BitmapHolder;
import wellavan.MapSlot;
import wellavan.SpriteSlot;

@RunWith(RobolectricTestRunner.class)
public class CardSelectTest {
    private final GameHost host = new GameHost();

    @After
    public void tearDown() {
        host.finish();
    }

    /** Writes progress into the SQLite save between two launches. */
    private void save(Consumer<HighScores> change) {
        // The game runs once as far as LogoScene2 and is finished, so a save exists for load() to
        // read; the edit is written after that game has ended, and the test's next launch reads
        // it.
        host.launch();
        host.waitForScene(LogoScene2.class);
        host.finish();
        SaveDatabase db = host.canvas().database;
        db.open();
        HighScores saved = db.load();
        change.accept(saved);
        db.save(saved);
        // Closes the connection that open() opened here.
        db.dbHelper.close();
    }

    private SelectScreen openSet(int set) {
        SelectScreen s = host.openSet(set);
        // Waiting for the fade-in to end means shown() reads the finished picture and the next tap
        // reaches a settled screen.
        host.waitFor("picture", () -> state(s) == ScreenState.SEL_TITLE && !s.fadingIn);
        return s;
    }

    private void openGrid(SelectScreen s) {
        // Any tap on the picture opens the grid; the pump lets the cards be drawn before their
        // pixels are read.
        host.tap(100, 100);
        host.waitFor("grid", () -> state(s) == ScreenState.SEL_INFO);
        host.pump(200);
    }

    static ScreenState state(SelectScreen s) {
        // screenState is private, so it is read by reflection.
        return (ScreenState) field(s, "screenState");
    }

    private int art(int drawable, int x, int y) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Without inScaled off the drawable would be scaled to the screen density, and (x, y)
        // would not address the artwork's own pixels.
        o.inScaled = false;
        return BitmapFactory.decodeResource(host.game.getResources(), drawable, o).getPixel(x, y);
    }

    static boolean near(int a, int b) {
        // Every channel, alpha included, must differ by less than 12: 0xff102030 and 0xff1a2030
        // differ by 10 in red and are near, 0xff202030 differs by 16 and is not.
        return Math.abs(Color.alpha(a) - Color.alpha(b)) < 12 && Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    /** Whether the card bitmap holds a pixel near colour c within the rectangle. */
    static boolean has(SpriteSlot card, int c, int l, int t, int r, int b) {
        // Scans the half-open rectangle [l, r) x [t, b) and stops at the first near pixel; an
        // empty rectangle yields false.
        for (int y = t; y < b; y++)
            for (int x = l; x < r; x++)
                if (near(card.bitmap.bitmap.getPixel(x, y), c)) return true;
        return false;
    }

    @Test
    public void pictureShowsMaskedTitlePartsBlinkingPromptAndTitleMusicThatComesBackAfterPause() {
        // Robolectric plays only media it is told of (as in TitleMenuTest).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        openSet(0);
        int background = art(R.drawable.mainbg, 360, 171);
        // Part 3 (second row, right) is masked off in masks[0]; part 0 shows.
        assertTrue(near(host.shown(360, 171), background));
        assertFalse(near(host.shown(120, 57), art(R.drawable.mainbg, 120, 57)));
        int prompt = art(R.drawable.presstouch, 10, 10);
        boolean on = false, off = false;
        // Samples the prompt's point up to 150 times, 20 ms apart, and stops early once it has
        // seen it both drawn and not drawn.
        for (int i = 0; i < 150 && !(on && off); i++) {
            if (near(host.shown(100, 610), prompt)) on = true; else off = true;
            host.pump(20);
        }
        assertTrue("prompt shows", on);
        assertTrue("prompt blinks", off);
        assertEquals("title", host.music());
        // Pausing the activity must stop the music, and resuming must start the title track again.
        host.controller.pause();
        host.pump(100);
        assertNull(host.music());
        host.controller.resume();
        host.waitFor("title music again", () -> "title".equals(host.music()));
    }

    @Test
    public void gridShowsOpenCardsFromTheSaveAndLocksTheRest() {
        // flags[0] = 3 leaves cards 0 to 2 open and card 3 locked; layouts give card 1 status 0
        // and card 2 status 3.
        save(h -> {
            h.flags[0] = 3;
            h.layouts[0][1] = 0;
            h.layouts[0][2] = 3;
        });
        SelectScreen s = openSet(0);
        // The picture's pixel is read before the grid opens and compared after, so the grid must
        // leave the picture behind it unchanged.
        int picture = host.shown(460, 610);
        openGrid(s);
        assertTrue("frozen picture", near(picture, host.shown(460, 610)));
        SpriteSlot[] cards = host.canvas().spriteManager.sprites;
        // Card sprites come in pairs, k and k + 1: each pair shares a top, its second card lies to
        // the right, and each pair sits below the one before; sprite 10 has no partner, and sprite
        // 11 holds no card.
        for (int k = 0; k < 11; k += 2) {
            assertNotNull(cards[k].bitmap);
            assertTrue(cards[k].top > (k > 0 ? cards[k - 2].top : 0));
            if (k < 10) assertEquals(cards[k].top, cards[k + 1].top);
            if (k < 10) assertTrue(cards[k].left < cards[k + 1].left);
        }
        assertNull(cards[11].bitmap);
        // mark is the colour looked for in the locked card's "???" text.
        int label = art(R.drawable.menu_21, 2, 2), black = Color.BLACK, mark = 0xffff3311;
        // Card 0 (status 1): image and label; card 1 (status 0): silhouette; card 2 (status 3): image only.
        assertTrue(near(cards[0].bitmap.bitmap.getPixel(41, 41), art(R.drawable.s00_00, 160, 180)));
        assertTrue(near(cards[0].bitmap.bitmap.getPixel(90, 20), label));
        assertTrue(near(cards[1].bitmap.bitmap.getPixel(41, 41), black));
        assertTrue(near(cards[2].bitmap.bitmap.getPixel(41, 41), art(R.drawable.s00_02, 160, 180)));
        assertFalse(near(cards[2].bitmap.bitmap.getPixel(90, 20), label));
        // Every open card draws black match lines in bands 2..18 and 62..78 at x 120..198, and
        // none of the locked mark.
        for (int k = 0; k < 3; k++) {
            assertTrue("match " + k, has(cards[k], black, 120, 2, 198, 18));
            assertTrue("matchmax " + k, has(cards[k], black, 120, 62, 198, 78));
            assertFalse(has(cards[k], mark, 100, 20, 195, 60));
        }
        // Card 3 is locked: silhouette and "???", no match lines.
        assertTrue(near(cards[3].bitmap.bitmap.getPixel(41, 41), black));
        assertTrue(has(cards[3], mark, 100, 20, 195, 60));
        assertFalse(has(cards[3], black, 120, 2, 198, 18));

        // Tapping an open card starts the game with that card's index as level, and the shape
        // resource id grows by the card index.
        host.tapSprite(2);
        host.waitForScene(DalgonaScene.class);
        assertEquals(2, host.canvas().levelData.level);
        assertEquals(0x7f020018 + 2, host.canvas().levelData.board.shapeResId);
    }

    @Test
    public void lockedCardDoesNothingAndOpenCardStartsTheDalgonaGame() {
        // In set 1 three cards are open; sprite 8 still has a bitmap and sprite 9 none, so the
        // grid there ends at sprite 8.
        save(h -> h.flags[1] = 3);
        SelectScreen s = openSet(1);
        openGrid(s);
        assertNotNull(host.canvas().spriteManager.sprites[8].bitmap);
        assertNull(host.canvas().spriteManager.sprites[9].bitmap);
        SpriteSlot locked = host.canvas().spriteManager.sprites[3];
        wellavan.KeyInfo touch = host.canvas().keyState.keys[0];
        host.tapSprite(3);
        // The touch is read (and the press begun) once keys[0] holds it unpressed; then it is handled.
        host.waitFor("touch read", () -> Math.abs(touch.x - (locked.left + locked.right) / 2) <= 1 && !touch.pressed);
        // The press is over once the sprite manager is idle and the sprite's press frames are back
        // to 0; only then is it known that the locked card changed no scene or state.
        host.waitFor("press handled", () -> !host.canvas().spriteManager.active && locked.pressFrames == 0);
        assertSame(s, host.canvas().scene);
        assertEquals(ScreenState.SEL_INFO, state(s));
        host.tapSprite(2);
        host.waitForScene(DalgonaScene.class);
        assertEquals(2, host.canvas().levelData.level);
        // Set 1's shape ids start at a different base from set 0's.
        assertEquals(0x7f020023 + 2, host.canvas().levelData.board.shapeResId);
    }

    @Test
    public void viewModeShowsThePictureAndBackReturnsToTheSetChoice() {
        SelectScreen s = openSet(1);
        openGrid(s);
        // Sprite 91 goes back from the grid to the picture, and sprite 90 leaves for the set
        // choice.
        host.tapSprite(91);
        host.waitFor("picture", () -> state(s) == ScreenState.SEL_TITLE);
        openGrid(s);
        host.tapSprite(90);
        host.waitForScene(LogoScene2.class);
        assertEquals(LogoState2.LOGO_SELECT, ((LogoScene2) host.canvas().scene).sceneState);
    }

    @Test
    public void leavingSavesTheSettingsAndClearsTheCaches() {
        SelectScreen s = openSet(0);
        openGrid(s);
        // The card image, the picture and the sheet are captured before leaving, as leaving
        // recycles the bitmaps and drops the sheet's items.
        Bitmap card = ((BitmapHolder[]) field(s, "cardImages"))[0].bitmap;
        MapSlot title = (MapSlot) field(s, "sprite");
        Bitmap picture = title.image.bitmap;
        // The setting is changed in memory only; reading 4 from the database shows that leaving
        // the screen saved it.
        host.canvas().settings.flags[0] = 4;
        host.tapSprite(90);
        host.waitForScene(LogoScene2.class);
        assertTrue(card.isRecycled());
        assertTrue(picture.isRecycled());
        assertNull(title.sheet.items);
        SaveDatabase db = host.canvas().database;
        db.open();
        assertEquals(4, db.load().flags[0]);
        db.dbHelper.close();
    }
}
