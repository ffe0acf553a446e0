/*
 * Surface-backed game canvas that owns the render thread, sprites, sound, socket and saved
 * settings. The constructor loads settings from the SQLite save, or writes defaults, then opens
 * the game socket and sets sound from settings.scale. initScreen sets up the 480x800 virtual
 * screen and the renderers that surfaceChanged hands to the thread, and setScreenSize rescales to
 * the real area. Surface callbacks start, resume and stop the static render thread. release frees
 * everything once, and showAlert and showBanner post work to the activity's UI thread.
 */
package game.hon.girldresslite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

import wellavan.BitmapPool;
import wellavan.CanvasRenderer;
import wellavan.GameSocket;
import wellavan.JMainCanvas;
import wellavan.KeyState;
import wellavan.RandomSource;
import wellavan.SoundManager;
import wellavan.SpriteTable;
import wellavan.TouchEvent;

public class MainCanvas extends JMainCanvas implements SurfaceHolder.Callback
{
    /**
     * Current screen. Touches are queued into its entries, and release destroys it.
     */
    public Screen scene;
    public MainGame game;
    public SpriteManager spriteManager;
    public SaveDatabase database;
    /**
     * Guards release so its body runs once. initScreen sets it back to true.
     */
    private boolean running = true;
    public HighScores settings;
    public LevelData levelData;
    public String dialogTitle;
    public String dialogMessage;
    public String updateUrl;
    /**
     * Static, so every MainCanvas instance shares it, and MainGame reads it through
     * canvas.renderThread in its lifecycle callbacks.
     */
    public static GameThread renderThread;
    /**
     * The constructor replaces this default with the app_ver string.
     */
    public String version="1.0.0";
    /**
     * gameName names the save file (girldress.db) and is sent as GID. country stays null until
     * MainGame fills it from the locale.
     */
    String gameName="girldress", country=null;
    public boolean needsLicense = true;

    public MainCanvas(Context context, MainGame game)
    {
        super(context,null);
        this.context=context;
        this.game = game;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        settings=new HighScores();
        keyState = new KeyState();
        // This thread is never started here. surfaceChanged finds it not alive and replaces it
        // with a new one.
        renderThread = new GameThread(getHolder(), this);
        spriteManager = new SpriteManager();
        new RandomSource();
        ease=new wellavan.SineEase();

        soundManager = new SoundManager(this.context);
        database=new SaveDatabase(this.context,gameName);
        database.open();
        version = this.context.getString(R.string.app_ver);
        try
        {
            // load returns null both for an empty table and for a row that fails to deserialize.
            // Defaults are then written so the next start finds a row.
            HighScores stored = database.load();
            if (stored == null)
            {
                Log.d("View", "db init"+settings.dailyScores);
                // Defaults: lastIndex -1 means no server id yet, scale 1 turns sound on below, and
                // rank 1 turns bitmap filtering off in initScreen. playerName holds the version
                // string.
                settings.lastIndex = -1;
                settings.rank = 1;
                settings.scale=1;
                settings.height = 1;
                settings.width = 0;
                settings.count = 0;
                settings.index = 0;
                settings.label="";
                settings.playerName=version;
                database.save(settings);
            }
            else
            {
                // The default object built above is disposed and replaced by the stored one.
                settings.dispose();
                settings = stored;
            }
        }
        catch (Exception ex)
        {
            // Any load or save error is only logged, and settings keeps whatever object it held at
            // that point.
            Logger.getLogger(MainCanvas.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The helper is closed once settings are loaded, so the save database is not held open
        // while the game runs.
        database.dbHelper.close();
//☆サーバ管理回線作成
        socket = new GameSocket(game);
        // settings.scale serves as the sound switch: 1 enables sound, any other value disables it.
        if (settings.scale == 1)
        {
            soundManager.enabled = true;
        }
        else
        {
            soundManager.enabled = false;
        }
        setDrawingCacheEnabled(true);
        levelData = new LevelData();
        Log.d(this.toString(), "INIT ");
    }

    public void setDisplay(Display d)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.d(this.toString(), "Create");
        // State 0 lets the surfaceChanged that follows start or resume the thread.
        game.activityState = 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.d(this.toString(), "Change" + game.activityState);
        // Acts only while the activity is in state 0. After onPause (1) or
        // onRetainNonConfigurationInstance (3), surface changes are ignored.
        if (game.activityState == 0)
        {
            // Three cases. With no thread, one is created. A live thread is only resumed if
            // paused, and the method returns. A dead thread cannot be started again in Java, so it
            // is replaced.
            if (renderThread == null)
            {
                renderThread = new GameThread(getHolder(), this);
            }
            else if (renderThread.isAlive())
            {
                if (renderThread.paused)
                {
                    renderThread.resumeLoop();
                    renderThread.startLoop();
                }
                return;
            }
            else
            {
                renderThread = new GameThread(getHolder(), this);
            }
            // A thread reaching this point gets the renderers created in initScreen as its
            // snapshot and screen buffers.
            renderThread.snapshotBuffer = renderer;
            renderThread.screenBuffer = bufferRenderer;
            // A paused thread is resumed and started. Otherwise a thread not yet running is
            // started, switched to its current event, then reset.
            if (renderThread.paused)
            {
                renderThread.resumeLoop();
                renderThread.startLoop();
                renderThread.start();
                renderThread.reset();
            }
            else
            {
                if (!renderThread.running)
                {
                    renderThread.startLoop();
                    renderThread.start();
                    renderThread.switchEvent(renderThread.currentEvent);
                    renderThread.reset();
                }
                else
                {
                    System.out.println("what????");
                    renderThread.resumeLoop();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        boolean retry = true;
//☆スレッド停止処理
        Log.d(this.toString(), game.activityState + "__Destroy" + renderThread);
        // The loop body runs once, because retry is cleared at the end whatever happens inside.
        while ( retry)
        {
            try
            {
                if(renderThread!=null)
                {
                    if(renderThread.isAlive())
                    {
                        // Clearing running asks the loop to end, and the join below waits for the
                        // thread to exit.
                        renderThread.running = false;
                        System.gc();
                        Log.d(this.toString(), "thread close" + renderThread);
                    }

                    if (renderThread.isAlive())
                    {
                        System.out.println("th live!!!. ^^;");
                    }
                    else
                    {
                        renderThread.running = false;
                        System.gc();
                        Log.d(this.toString(), "thread close" + renderThread);
                    }
                }
                renderThread.join();
            }
            catch (Exception e)
            {
                // the thread is dropped below in any case
            }
            finally
            {
                // The static reference is always dropped, so the next surfaceChanged builds a
                // fresh thread.
                renderThread = null;
            }
            retry = false;
        }
    }

    public final void release()
    {
        // Once running is false, later calls do nothing until initScreen sets it true again.
        if (running)
        {
            if (renderThread != null)
            {
                // The thread's scene is ended and the current scene destroyed before the shared
                // resources they may use are freed.
                renderThread.endScene();
            }
            if(scene!=null)
            {
                scene.destroy();
            }
            scene = null;

            // Holding the surface holder's lock keeps this block from overlapping other code that
            // synchronizes on the same holder.
            synchronized (surfaceHolder)
            {
                if (spriteManager != null)
                {
                    SpriteManager manager = spriteManager;
                    // Clears sprite slots 0 to 99 and nulls each entry, then marks the manager
                    // inactive before dropping it.
                    for (int i = 0; i < 100; i++)
                    {
                        manager.clearSlot(i);
                        manager.sprites[i] = null;
                    }
                    manager.active = false;
                    spriteManager = null;
                }
                if (soundManager != null)
                {
                    soundManager.release();
                    soundManager = null;
                }

                if (socket != null)
                {
                    socket.release();
                    socket = null;
                }
            }

            // The renderers are released after the lock is left, and both references are nulled
            // even when already null.
            if (renderer != null)
            {
                renderer.release();
            }
            renderer = null;

            if (bufferRenderer != null)
            {
                bufferRenderer.release();
            }
            bufferRenderer = null;
            ease=null;
            running = false;
        }
    }

    public final void initScreen()
    {
        System.gc();
        targetWidth = game.contentLayout.getWidth();
        targetHeight = game.contentLayout.getHeight();
        // The virtual screen is fixed at 480x800, and the scale factors map it to the real area.
        // For example, a 720x1200 layout gives scaleX and scaleY of 1.5 and a centre of (240,400).
        screenWidth = 480;
        screenHeight = 800;
        Log.d("init",targetWidth+" "+targetHeight);
        scaleX = (float) targetWidth / screenWidth;
        scaleY = (float) targetHeight / screenHeight;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        renderer = new CanvasRenderer(new Canvas(), screenWidth,screenHeight);
        bufferRenderer = new CanvasRenderer(new Canvas(), screenWidth,screenHeight);
        renderer.setContext(context);

        bufferRenderer.setContext(context);
        // settings.rank 0 turns bitmap filtering on and any other value turns it off. Fresh saves
        // use 1.
        if(settings.rank==0)
        {
            renderer.setFilterEnabled(true);
        }
        else
        {
            renderer.setFilterEnabled(false);
        }

        sprites = new SpriteTable(renderer);

        bitmapPool = new BitmapPool();

        running = true;
    }

    public final void showBanner(String url, String adUnitId)
    {
        // Posted to the activity's UI thread together with the url and ad unit id.
        game.runOnUiThread(new ShowMessageTask(this, url, adUnitId));
    }

    static void resetGameState()
    {
        MainGame.reset();
    }

    public final void showAlert(int id, String title, String msg)
    {
        // Title and message are stored on the canvas before posting, because onCreateDialog reads
        // them from here for dialogs 2 and 9.
        dialogTitle = title;
        dialogMessage = msg;
        game.runOnUiThread(new RefreshDialogTask(this, id));
    }

    public final void setScreenSize(int width, int height)
    {
        targetWidth= width;
        targetHeight = height;
        // Only the scale changes, and the 480x800 virtual size stays. For example, 720x1120 gives
        // scaleX 1.5 and scaleY 1.4.
        scaleX = (float) targetWidth / screenWidth;
        scaleY = (float) targetHeight / screenHeight;
        Log.d(this.toString(), width + "_INIT_" + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are converted to virtual coordinates, so x 540 at scaleX 1.5 becomes 360. Events
        // are dropped while there is no scene, but are always consumed.
        int x1 = (int) (event.getX() / scaleX);
        int y1 = (int) (event.getY() /scaleY);
        if(scene!=null)
        {
            scene.entries.add(new TouchEvent(event.getAction(), x1,y1));
        }
        return true;
    }
}
