package game.hon.girldresslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wellavan.SpriteSlot;

/**
 * Runs MainGame as its host would: launches it, keeps the main looper turning while the render
 * thread plays, and hands it touches in screen pixels.
 */
public final class GameHost {
    public ActivityController<MainGame> controller;
    public MainGame game;

    public GameHost launch() {
        controller = Robolectric.buildActivity(MainGame.class).setup();
        game = controller.get();
        waitForAnswer();
        return this;
    }

    /** The start request's answer (a dialog, or the banner row) comes back on the main looper. */
    public void waitForAnswer() {
        waitFor("the start request's answer", () -> game.contentLayout.getChildCount() > 1 || dialog() != null);
    }

    public MainCanvas canvas() {
        return game.canvas;
    }

    /** Turns the main looper for ms milliseconds. */
    public void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Turns the main looper until the condition holds; fails after ten seconds. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pump(20);
        }
    }

    public void waitForScene(Class<? extends Screen> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(canvas().scene));
    }

    /** One touch event in screen pixels on the game's surface. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.runOnUiThread(() -> canvas().dispatchTouchEvent(event));
        pump(60);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the middle of sprite i, scaled from the virtual screen to the surface. */
    public void tapSprite(int i) {
        SpriteSlot slot = canvas().spriteManager.sprites[i];
        tap((slot.left + slot.right) / 2f * canvas().scaleX, (slot.top + slot.bottom) / 2f * canvas().scaleY);
    }

    /** Plays from launch through the title, the menu and Start to card select of set `set`. */
    public SelectScreen openSet(int set) {
        launch();
        waitForScene(LogoScene2.class);
        LogoScene2 logo = (LogoScene2) canvas().scene;
        waitFor("title", () -> logo.sceneState == LogoState2.LOGO_TITLE && !logo.fadingIn);
        tap(100, 100);
        waitFor("menu", () -> logo.sceneState == LogoState2.LOGO_MENU);
        tapSprite(0);
        waitFor("set choice", () -> logo.sceneState == LogoState2.LOGO_SELECT);
        tapSprite(5 + set);
        waitForScene(SelectScreen.class);
        return (SelectScreen) canvas().scene;
    }

    /** A private field of the game's code, read for a check. */
    public static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The name of the music track playing (title, bgm), or null when none plays. */
    public String music() {
        Object sound = canvas() == null ? null : canvas().soundManager;
        MediaPlayer player = sound == null ? null : (MediaPlayer) field(sound, "mediaPlayer");
        return player != null && player.isPlaying() ? game.getResources().getResourceEntryName((int) field(sound, "currentResId")) : null;
    }

    /** The shown pixel at a point of the 480x800 virtual screen. */
    public int shown(int x, int y) {
        Bitmap surface = ((ShadowGameSurface.Surface) canvas().getHolder()).bitmap;
        return surface.getPixel((int) (x * canvas().scaleX), (int) (y * canvas().scaleY));
    }

    public AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() && dialog.getOwnerActivity() == game ? (AlertDialog) dialog : null;
    }

    /** Writes what the surface shows to a PNG. */
    public void shot(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap shown = ((ShadowGameSurface.Surface) canvas().getHolder()).bitmap;
        try (FileOutputStream out = new FileOutputStream(file)) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void finish() {
        com.google.ads.AdView banner = game.adView;
        game.finish();
        controller.pause().stop().destroy();
        // onDestroy asks to end the process (restartPackage), the ad retry thread with it; here
        // that thread outlives the game and its AdLoadTask reaches a later test's main looper:
        // let it find the destroyed banner (adView), which reports to no one.
        game.adView = banner;
        pump(100);
    }
}
