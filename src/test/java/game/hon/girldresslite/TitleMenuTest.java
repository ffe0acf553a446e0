/*
 * Drives the game under Robolectric through its logo, title, menu, info and set screens, the sound
 * channel and the text drawing. The game loop runs on its own render thread, so each step taps a
 * sprite or the screen and then polls with waitFor until the scene state, the pixels read back
 * from the shown surface or the saved record match. Settings changed in one launch are checked
 * again after the activity is finished and launched anew. Each test finishes the activity in a
 * finally block, whatever the outcome.
 */
package game.hon.girldresslite;

import static game.hon.girldresslite.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static game.hon.girldresslite.LogoState2.*;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import wellavan.CanvasRenderer;
import wellavan.SoundManager;
import wellavan.SoundPlayer;
import wellavan.SpriteSlot;

@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host.
     */
    GameHost host = new GameHost();

    /**
     * The provider answers for every data source with a duration of Integer.MAX_VALUE ms and no
     * preparation delay.
     */
    @Before
    public void music() {
        // Robolectric plays only media it is told of; a short looping one floods the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
    }

    MainCanvas c() { return host.canvas(); }
    LogoScene2 scene() { return (LogoScene2) c().scene; }
    /**
     * scene() casts, so this throws once the current scene is no longer a LogoScene2.
     */
    boolean in(LogoState2 state) { return scene().sceneState == state; }
    MediaPlayer player() { return (MediaPlayer) field(c().soundManager, "mediaPlayer"); }
    boolean titleMusic() {
        return "title".equals(host.music());
    }


    /**
     * Alpha is ignored and each channel may differ by at most 23; for example, 0xE8E8E8 is near
     * 0xFFFFFF (difference 23), but 0xE7E7E7 is not (difference 24).
     */
    static boolean near(int c, int rgb) {
        return Math.abs(Color.red(c) - Color.red(rgb)) < 24 && Math.abs(Color.green(c) - Color.green(rgb)) < 24
                && Math.abs(Color.blue(c) - Color.blue(rgb)) < 24;
    }

    /** Sprite i shows its own image (near its top middle). */
    boolean shows(int i) {
        // The sample is taken at the sprite's horizontal middle, 4 pixels below its top (left 100
        // and right 200 give x 150), and compared with the image's own pixel at column width/2,
        // row 4.
        SpriteSlot s = c().spriteManager.sprites[i];
        return near(host.shown((s.left + s.right) / 2, s.top + 4), s.image.bitmap.getPixel(s.image.bitmap.getWidth() / 2, 4));
    }

    boolean icon(int i, int drawable) {
        // Bitmap.sameAs needs equal size, config and pixels, so this holds only when the sprite's
        // current bitmap is exactly the decoded resource.
        return c().spriteManager.sprites[i].bitmap.bitmap.sameAs(BitmapFactory.decodeResource(c().context.getResources(), drawable));
    }

    HighScores saved() {
        // Each call opens its own connection and closes its helper, so polling this many times
        // inside waitFor leaves no connection open.
        SaveDatabase db = new SaveDatabase(c().context, c().gameName).open();
        HighScores s = db.load();
        db.dbHelper.close();
        return s;
    }

    /** Taps sprite i (-1: mid-screen); with sound on, select.wav starts on a new channel track. */
    void press(int i, boolean sound) {
        // The snapshot records which track sits in each slot before the tap; a slot whose
        // reference has changed and whose track runs at 22050 Hz counts as the new sound.
        AudioTrack[] was = ((AudioTrack[]) field(c().soundManager, "tracks")).clone();
        if (i < 0) host.tap(c().targetWidth / 2f, c().targetHeight / 2f); else host.tapSprite(i);
        if (sound) host.waitFor("select sound", () -> {
            AudioTrack[] now = (AudioTrack[]) field(c().soundManager, "tracks");
            for (int k = 0; k < now.length; k++) if (now[k] != was[k] && now[k].getSampleRate() == 22050) return true;
            return false;
        });
    }

    void toMenu() {
        // The tap is sent only after the title's fade-in ends, and the menu counts as reached only
        // after its own fade-in ends.
        host.waitFor("title", () -> in(LOGO_TITLE) && !scene().fadingIn);
        // A select sound is expected only when sound is on; otherwise press would wait for a track
        // that never comes.
        press(-1, c().soundManager.enabled);
        host.waitFor("menu", () -> in(LOGO_MENU) && !scene().fadingIn);
    }

    @Test
    public void logoTitleMenuTogglesKeptForNextLaunchAndExit() throws Exception {
        // Every frame is watched from the first one on, as the render thread posts it.
        host.controller = Robolectric.buildActivity(MainGame.class).create();
        host.game = host.controller.get();
        try {
            boolean[] logo = new boolean[2]; // in on white, then out
            ShadowGameSurface.Surface surface = (ShadowGameSurface.Surface) c().getHolder();
            surface.onPost = () -> {
                if (c().scene == null) return; // the first post comes before the scene
                int corner = host.shown(5, 5), mark = host.shown(240, 348);
                logo[0] |= in(LOGO_INIT) && near(corner, 0xFFFFFF) && Color.red(mark) < 220;
                // logo[1] can only become true after logo[0] has, so fading in and fading out must
                // be seen in that order.
                logo[1] |= logo[0] && in(LOGO_INIT) && Color.red(corner) < 200 && Color.red(mark) < 45;
            };
            // visible() attaches the view to the window, which is where ShadowGameSurface creates
            // the surface bitmap and calls the surface callbacks.
            host.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            host.waitFor("title", () -> in(LOGO_TITLE));
            // Later frames no longer run the watcher.
            surface.onPost = null;
            host.waitForAnswer();
            assertTrue("logo fades in on white", logo[0]);
            assertTrue("logo fades out", logo[1]);

            // The pixel at (100, 625) must show each of the two colours at some poll, so the wait
            // ends only after it has changed between them.
            boolean[] blink = new boolean[2];
            host.waitFor("title", () -> {
                blink[0] |= near(host.shown(100, 625), 0xE67800);
                blink[1] |= near(host.shown(100, 625), 0xFAC8DC);
                return !scene().fadingIn && near(host.shown(240, 300), 0xFAC8DC) && near(host.shown(240, 27), 0xC82878)
                        && near(host.shown(145, 770), 0x3C3C3C) && blink[0] && blink[1];
            });
            assertTrue("title music", titleMusic());

            toMenu();
            host.waitFor("menu sprites", () -> shows(0) && shows(2) && shows(4) && shows(20) && shows(30));
            assertTrue(icon(20, R.drawable.sound_on) && icon(30, R.drawable.low));
            // With k = 0, 1, 2 the value of on is false, true, false, and the saved scale must
            // follow it as 0, 1, 0.
            for (int k = 0; k < 3; k++) { // off, on again, off
                boolean on = k == 1;
                press(20, on);
                host.waitFor("sound " + on, () -> c().soundManager.enabled == on && titleMusic() == on
                        && icon(20, on ? R.drawable.sound_on : R.drawable.sound_off) && saved().scale == (on ? 1 : 0));
            }
            // No sound is expected from this tap; rank 0 goes with the high icon and with bitmap
            // filtering on.
            press(30, false);
            host.waitFor("high quality", () -> c().settings.rank == 0 && icon(30, R.drawable.high));
            assertTrue(c().renderer.paint.isFilterBitmap());
            host.waitFor("saved", () -> saved().rank == 0);
            host.finish();

            // The new launch must read back the sound-off and high-quality settings saved above.
            host.launch();
            assertFalse(c().soundManager.enabled);
            assertTrue(icon(20, R.drawable.sound_off) && icon(30, R.drawable.high) && c().renderer.paint.isFilterBitmap());
            toMenu();
            assertFalse(player().isPlaying());
            press(20, true);
            host.waitFor("sound on", () -> c().soundManager.enabled && icon(20, R.drawable.sound_on) && titleMusic());
            host.waitFor("saved", () -> saved().scale == 1);
            press(30, true);
            host.waitFor("low quality", () -> c().settings.rank == 1 && icon(30, R.drawable.low));
            assertFalse(c().renderer.paint.isFilterBitmap());
            host.waitFor("saved", () -> saved().rank == 1);

            // The player is kept here because finishing clears the soundManager reference it was
            // read from.
            MediaPlayer music = player();
            press(2, true);
            host.waitFor("exit", () -> host.game.isFinishing());
            host.finish();
            assertTrue(c().scene == null && c().spriteManager == null && c().soundManager == null && c().socket == null
                    && c().renderer == null && c().bufferRenderer == null);
            // END is the MediaPlayer state after release().
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        } finally {
            if (!host.game.isDestroyed()) host.finish();
        }
    }

    @Test
    public void pauseResumeInfoSetChoiceAndBackKey() throws Exception {
        host.launch();
        try {
            toMenu();
            host.controller.pause();
            long frozen;
            // The total frame time is read while holding the holder's lock.
            synchronized (c().getHolder()) { // a frame under way ends first
                frozen = GameThread.totalFrameTime;
            }
            host.pump(200);
            assertTrue(MainCanvas.renderThread.paused);
            assertFalse(player().isPlaying());
            // After 200 of pumping with the activity paused, the frame time must be exactly the
            // value read under the lock.
            assertEquals(frozen, GameThread.totalFrameTime);
            host.controller.resume();
            host.waitFor("loop runs", () -> GameThread.totalFrameTime > frozen);
            assertTrue(titleMusic());

            press(4, true);
            host.waitFor("info", () -> in(LOGO_INFO) && near(host.shown(240, 400), 0x1E285A));
            press(10, true);
            host.waitFor("menu from info", () -> in(LOGO_MENU));
            press(0, true);
            host.waitFor("both set images", () -> in(LOGO_SELECT) && !scene().fadingIn
                    && near(host.shown(120, 300), 0x3C82DC) && near(host.shown(360, 300), 0xEE9DC4));
            press(10, true);
            host.waitFor("menu from sets", () -> in(LOGO_MENU));
            press(0, true);
            host.waitFor("sets", () -> in(LOGO_SELECT));
            // Sprite 6 in the set screen picks set index 1, and that choice must be saved as well.
            press(6, true);
            host.waitForScene(SelectScreen.class);
            assertEquals(1, c().settings.currentIndex);
            host.waitFor("saved", () -> saved().currentIndex == 1);
            // Sprites 0 to 8 in use and sprite 9 free means exactly nine cards.
            host.waitFor("nine cards", () -> c().spriteManager.sprites[8].inUse == 1);
            assertEquals(0, c().spriteManager.sprites[9].inUse);

            // The thread is kept here because the wait below checks whether this same loop has
            // stopped.
            GameThread loop = MainCanvas.renderThread;
            // The key event is dispatched from the UI thread, as a real key press would be.
            host.game.runOnUiThread(() -> host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            host.waitFor("back stops the loop", () -> !loop.isAlive() && host.game.isFinishing());
        } finally {
            host.finish();
        }
    }

    @Test
    public void soundChannelPlaysTwiceInARowAtItsVolumeAndResumesItsRest() throws Exception {
        host.launch();
        try {
            SoundManager sound = c().soundManager;
            SoundPlayer channel = ((SoundPlayer[]) field(sound, "players"))[1];
            ((AudioManager) c().context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
            List<AudioTrack> played = new CopyOnWriteArrayList<>();
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
                // Saving the channel states whenever audio data arrives has the same effect as a
                // pause arriving while the channel is still playing.
                sound.saveChannelStates(); // as a pause while the channel plays
                played.add(track);
            });
            Runnable play = () -> channel.play(c().context, ((AudioTrack[]) field(sound, "tracks"))[1], R.raw.select);
            // The second play comes before the first play's thread has begun.
            Thread twice = new Thread(() -> { play.run(); play.run(); });
            twice.start();
            // The join gives up after 3000 ms, so a second play that blocks fails the assertion
            // instead of hanging the test.
            twice.join(3000);
            boolean hung = twice.isAlive();
            twice.interrupt(); // a hung join gives way
            assertFalse("the second play waits for ever", hung);
            host.waitFor("both played", () -> played.size() == 2);
            sound.restoreChannelStates();
            // Restoring the saved states must play the rest of the track once more, making three
            // tracks in all.
            host.waitFor("the rest played on resume", () -> played.size() == 3);
            // Each track that plays has the volume play worked out.
            Field gain = AudioTrack.class.getSuperclass().getDeclaredField("mLeftVolume");
            gain.setAccessible(true);
            for (AudioTrack track : played) assertEquals((float) field(channel, "volume"), gain.getFloat(track), 0.001f);
        } finally {
            host.finish();
        }
    }

    @Test
    public void wrappedAndTypedTextStartAtTheirTopAndRestoreUndoesEverySave() {
        // Each draws one letter where drawAlignedText draws it from the same top.
        CanvasRenderer[] r = new CanvasRenderer[4];
        for (int k = 0; k < 4; k++) {
            // Each renderer draws on its own 60-by-60 bitmap, so the four results can be compared
            // pixel by pixel.
            r[k] = new CanvasRenderer(new Canvas(), 60, 60);
            r[k].setColor(Color.WHITE);
            r[k].setTextSize(20);
        }
        r[0].drawAlignedText("H", 10, 10, 0);
        r[1].drawWrappedText("H", 10, 10, 40, Color.WHITE, 20);
        r[2].drawWrappedTextAlt("H", 10, 10, 40, Color.WHITE, 20);
        r[3].drawTypewriterText("H", 10, 10, 6000);
        // Each of the other three methods must produce exactly the same bitmap as drawAlignedText.
        for (int k = 1; k < 4; k++) assertTrue("text " + k, r[0].bitmap.sameAs(r[k].bitmap));
        // restoreCanvas undoes every save.
        for (int k = 0; k < 4; k++) r[0].canvas.save();
        r[0].restoreCanvas();
        assertEquals(1, r[0].canvas.getSaveCount());
    }
}
