/*
 * Checks MainGame's launch and lifecycle: default settings written on first launch and read back
 * by the next, recreation that hands the running canvas and scene to the new activity, and the
 * choice dialog's Yes button pressing Back with a code. Each test makes its own GameHost and
 * finishes it itself.
 */
package game.hon.girldresslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wellavan.KeyInfo;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
    @Test
    public void firstLaunchWritesDefaultSettingsThatTheNextLaunchReadsBack() {
        GameHost host = new GameHost().launch();
        MainCanvas canvas = host.canvas();
        assertNotNull(canvas);
        // A first launch starts from these defaults: no last index, rank 1 and scale 1.0.
        assertEquals(-1, canvas.settings.lastIndex);
        assertEquals(1, canvas.settings.rank);
        assertEquals(1.0f, canvas.settings.scale, 0f);
        canvas.database.open();
        HighScores saved = canvas.database.load();
        canvas.database.dbHelper.close();
        // The saved row's playerName holds the canvas's version.
        assertEquals(canvas.version, saved.playerName);
        // The label is changed only in memory; reading it on the next launch shows that finishing
        // saved it.
        canvas.settings.label = "saved";
        host.finish();

        host.launch();
        assertEquals("saved", host.canvas().settings.label);
        assertNull(host.canvas().settings.getScore(0).name);
        host.finish();
    }

    @Test
    public void rotationHandsTheRunningGameToTheNewActivity() {
        GameHost host = new GameHost().launch();
        host.waitForScene(LogoScene2.class);
        MainCanvas canvas = host.canvas();
        LogoScene2 logo = (LogoScene2) canvas.scene;
        // After recreate the new activity must reuse the same canvas, hang it two levels below its
        // own content layout and become the canvas's game.
        host.controller.recreate();
        host.game = host.controller.get();
        assertSame(canvas, host.canvas());
        assertSame(host.game.contentLayout, canvas.getParent().getParent());
        assertSame(host.game, canvas.game);
        // The scene keeps running across recreation and reaches the title.
        host.waitFor("title after rotation", () -> logo.sceneState == LogoState2.LOGO_TITLE && !logo.fadingIn);
        assertSame(logo, canvas.scene);
        host.finish();
    }

    @Test
    public void choiceDialogYesPressesBackWithItsCode() {
        GameHost host = new GameHost().launch();
        // Yes in dialog 1 marks the Back key pressed with code 1000 rather than closing anything
        // directly.
        host.game.showDialog(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.app_yes).performClick();
        KeyInfo back = host.canvas().keyState.keys[KeyEvent.KEYCODE_BACK];
        assertTrue(back.pressed);
        assertEquals(1000, back.code);
        host.finish();
    }
}
