/*
 * Plays the game from a text script and prints what happens, checking nothing. Each line that is
 * neither blank nor begins with # is split on whitespace; its first word picks a step in step(),
 * and report() then prints the scene, the music and any dialog not printed before. Unless
 * play.server is "none", a local GameServer answers the start request with the reply kind it
 * names, and it is closed in the finally block even when a step throws.
 */
package game.hon.girldresslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: plays MainGame from a script (-Dplay.script=FILE) with the game server stand-in
 * answering (-Dplay.server=NOT|ADG|ADG-AD|XUX, or none). Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private final GameHost host = new GameHost();
    private AlertDialog shownDialog;

    @Test
    public void play() throws Exception {
        String kind = System.getProperty("play.server", "NOT");
        // The default kind "NOT" answers with a notice.
        GameServer server = kind.equals("none") ? null : new GameServer(kind).start();
        try {
            List<String> lines = Files.readAllLines(new File(System.getProperty("play.script", "play/example.txt")).toPath());
            // Robolectric plays only media it is told of (as in TitleMenuTest).
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
            host.launch();
            report("launch");
            for (String line : lines) {
                String[] word = line.trim().split("\\s+");
                // A blank line splits to a single empty word, so it is skipped here along with
                // comments.
                if (word[0].isEmpty() || word[0].startsWith("#")) {
                    continue;
                }
                step(word);
                report(line.trim());
            }
            host.finish();
        } finally {
            if (server != null) {
                server.close();
            }
        }
    }

    private void step(String[] word) throws Exception {
        switch (word[0]) {
            case "wait":
                host.pump(Long.parseLong(word[1]));
                break;
            case "tap":
                host.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                break;
            case "drag":
                int action = MotionEvent.ACTION_DOWN;
                float x = 0, y = 0;
                // Reads x y pairs, or "wait ms" between them: "drag 10 20 wait 300 40 50" puts the
                // finger down at (10, 20), pumps 300 ms, moves to (40, 50) and lifts there. With
                // no pairs the lift goes to (0, 0).
                for (int i = 1; i < word.length; i += 2) {
                    if (word[i].equals("wait")) {
                        host.pump(Long.parseLong(word[i + 1]));
                        continue;
                    }
                    x = Float.parseFloat(word[i]);
                    y = Float.parseFloat(word[i + 1]);
                    host.touch(action, x, y);
                    action = MotionEvent.ACTION_MOVE;
                }
                host.touch(MotionEvent.ACTION_UP, x, y);
                break;
            case "key":
                // Any "key" step sends Back, whatever follows the word.
                host.game.runOnUiThread(() -> host.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                host.pump(100);
                break;
            case "button":
                // Any word other than "positive" clicks the negative button.
                host.dialog().getButton(word[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                host.pump(100);
                break;
            case "shot":
                // Shots land in target/play under the name given.
                host.shot(new File("target/play/" + word[1] + ".png"));
                break;
            case "pause":
                host.controller.pause();
                host.pump(100);
                break;
            case "resume":
                host.controller.resume();
                host.pump(100);
                break;
            case "relaunch":
                // A relaunch reads back whatever the finished game saved.
                host.finish();
                host.launch();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + String.join(" ", word));
        }
    }

    private void report(String step) {
        Screen scene = host.canvas() == null ? null : host.canvas().scene;
        String music = host.music() == null ? "silent" : host.music() + " playing";
        System.out.println("PLAY " + step + " -> " + (scene == null ? "no scene" : scene.getClass().getSimpleName()) + ", music " + music);
        AlertDialog dialog = host.dialog();
        // shownDialog remembers the last dialog seen, so a dialog is printed once when it first
        // shows, not after every step.
        if (dialog != null && dialog != shownDialog) {
            ShadowAlertDialog shown = shadowOf(dialog);
            System.out.println("PLAY dialog: " + shown.getTitle() + " / " + shown.getMessage());
        }
        shownDialog = dialog;
    }
}
