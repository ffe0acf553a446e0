package game.hon.girldresslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
    @Test
    public void firstLaunchWritesDefaultSettingsThatTheNextLaunchReadsBack() {
        GameHost host = new GameHost().launch();
        MainCanvas canvas = host.canvas();
        assertNotNull(canvas);
        assertEquals(-1, canvas.settings.lastIndex);
        assertEquals(1, canvas.settings.rank);
        assertEquals(1.0f, canvas.settings.scale, 0f);
        canvas.database.open();
        HighScores saved = canvas.database.load();
        canvas.database.dbHelper.close();
        assertEquals(canvas.version, saved.playerName);
        canvas.settings.label = "saved";
        host.finish();

        host.launch();
        assertEquals("saved", host.canvas().settings.label);
        assertNull(host.canvas().settings.getScore(0).name);
        host.finish();
    }
}
