/*
 * Runs the game's frame loop on its own thread. On each pass it locks the surface canvas and moves
 * the current scene's queued touch entries into keyState. It then calls the scene's update and,
 * when that returns true, draws snapshotBuffer scaled to the target size. Scene changes take two
 * steps: switchEvent with a live scene stores nextEvent and calls endScene, which destroys the
 * scene and calls switchEvent again to build the new one. pause and resumeLoop switch paused and
 * runState, and clearing running ends the loop. frameTime and totalFrameTime are static and
 * updated every frame.
 */
package game.hon.girldresslite;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;

import dalvik.system.VMRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

import wellavan.CanvasRenderer;
import wellavan.TouchEvent;

// main game loop
public final class GameThread extends Thread {
    private MainCanvas mainCanvas;

    private SurfaceHolder holder;

    private long frameStartTime;
    private long frameEndTime;

    /**
     * Starts at 1 and is always at least 1 afterwards because of the +1 in run.
     */
    public static int frameTime = 1;
    public static long totalFrameTime;

    public SceneEvent currentEvent;
    /**
     * The event endScene builds after destroying the current scene; null or EVT_NONE means no
     * follow-up and the loop stops.
     */
    private SceneEvent nextEvent;

    /**
     * Volatile so that writes made by other threads through pause, resumeLoop, startLoop or
     * stopLoop are seen by the loop.
     */
    public volatile boolean paused;
    public volatile boolean running;

    public int mode = 0;
    /**
     * 0 skips input handling and drawing; switchEvent sets it to 1 after building a scene, and so
     * does resumeLoop.
     */
    private int runState = 0;

    /**
     * snapshotBuffer must be assigned before run starts, because the first lines of run use its
     * bitmap.
     */
    public CanvasRenderer screenBuffer;
    public CanvasRenderer snapshotBuffer;

    public GameThread(SurfaceHolder surfaceHolder, MainCanvas mainCanvas) {
        this.mainCanvas = mainCanvas;

        holder = surfaceHolder;
        // Only the starting event is recorded here; no scene is built in the constructor.
        if (mainCanvas.needsLicense) {
            currentEvent = SceneEvent.EVT_INFO;
        } else {
            currentEvent = SceneEvent.EVT_LOGO;
        }

        nextEvent = SceneEvent.EVT_NONE;
        paused = false;

        // If a scene already exists, the thread starts paused with no events queued and leaves
        // that scene in place.
        if (mainCanvas.scene != null) {
            currentEvent = SceneEvent.EVT_NONE;
            nextEvent = SceneEvent.EVT_NONE;
            paused = true;
        }
        super.setName(this.getClass().getName());
    }

    public static void reset() {
    }

    // switch to new scene
    public final void switchEvent(SceneEvent event) {
        // Example: switchEvent(EVT_MAINMENU) while a scene is live stores MAINMENU and calls
        // endScene. endScene destroys the scene, clears it and calls switchEvent(EVT_MAINMENU)
        // again, which now takes the last branch and builds MenuScene.
        if (mainCanvas.scene != null) {
            runState = 0;
            System.out.println(mainCanvas.scene + " Running init-=--------------" + event);

            nextEvent = event;
            endScene();
        } else if (event == null) {
            System.out.println(mainCanvas.scene + " evt null-=--------------" + event);
        } else {
            System.out.println(mainCanvas.scene + " Running init-=--------------" + event +
                    " max=" + (Runtime.getRuntime().maxMemory() / 1048576));

            currentEvent = event;

            // Events with no case here, such as EVT_NETWORK or EVT_GAME2, leave scene null.
            switch (event) {
                case EVT_LOGO:
                    mainCanvas.scene = new LogoScene2(mainCanvas);
                    break;

                case EVT_INFO:
                    mainCanvas.scene = new TitleScene(mainCanvas);
                    break;

                case EVT_SELECTGAME:
                    mainCanvas.scene = new SelectScreen(mainCanvas);
                    break;

                case EVT_MAINMENU:
                    mainCanvas.scene = new MenuScene(mainCanvas);
                    break;

                case EVT_EVENT:
                    mainCanvas.scene = new LogoScene(mainCanvas);
                    break;

                case EVT_GAME1:
                    mainCanvas.scene = new DalgonaScene(mainCanvas);
                    break;
            }

            // The new scene's accumulated frame time starts from zero.
            GameThread.totalFrameTime = 0;
            runState = 1;
        }
    }

    public final void pause() {
        // A second pause call does nothing, so scene.pause runs once per pause.
        if (!paused) {
            if (mainCanvas.scene != null) {
                mainCanvas.scene.pause();
            }
            runState = 0;
            paused = true;
        }
    }

    public final void resumeLoop() {
        if (paused) {
            if (mainCanvas.scene != null) {
                mainCanvas.scene.resume();
            }
            runState = 1;
            paused = false;
        }
    }

    // scene separation
    public final void endScene() {
        Log.d(mainCanvas.scene + "End Scene error", "emd =");
        if (mainCanvas.scene != null) {
            try {
                mainCanvas.scene.destroy();

                // After destroy, a collection is forced and finalizers are awaited before the next
                // scene is built.
                System.gc();
                VMRuntime.getRuntime().runFinalizationSync();
            } catch (Exception e) {
                Log.d(mainCanvas.scene + "End Scene error", "e =" + e);
            }
        }
        // Cleared even when destroy threw, so the next switchEvent always takes its build branch.
        mainCanvas.scene = null;

        // switchEvent runs before nextEvent is cleared; with the scene now null it does not touch
        // nextEvent, so clearing it afterwards stops a later endScene from repeating the same
        // event.
        if ((mainCanvas.scene == null) && (nextEvent != null)
                && (nextEvent != SceneEvent.EVT_NONE)) {
            switchEvent(nextEvent);
            nextEvent = null;
            System.gc();
        } else {
            running = false;
        }
    }

    public final void stopLoop() {
        running = false;
    }

    public final void startLoop() {
        running = true;
    }

    public final void run() {
        // lockCanvas returns null while the surface is not ready, in which case the bitmap step is
        // skipped.
        Canvas c = this.holder.lockCanvas();

        // attach the snapshot bitmap to the first surface canvas
        if (c != null) {
            c.setBitmap(snapshotBuffer.bitmap);
            this.holder.unlockCanvasAndPost(c);
        }

        while (running) {
            try {
                // The canvas may be null; finally unlocks and posts only a non-null canvas, and
                // this also happens on the paused continue.
                c = this.holder.lockCanvas(null);
                synchronized (this.holder) {
                    frameStartTime = System.currentTimeMillis();

                    // While paused, each pass still locks and posts the canvas without drawing
                    // anything.
                    if (paused) {
                        Thread.yield();
                        continue;
                    }

                    if (runState > 0) {
                        Screen scn = mainCanvas.scene;

                        // handle user events and forward to the scene's events
                        if (scn.entries.size() > 0) {
                            // Each handled entry is removed and k is stepped back, so the list
                            // drains from the front. Example: three entries keep k at 0 until the
                            // size is 0. Null entries are skipped without being removed.
                            for (int k = 0; k < scn.entries.size(); k++) {
                                TouchEvent touch = (TouchEvent) scn.entries.get(k);

                                if (touch == null) {
                                    Log.d("event error", "test=" + touch + "_"
                                            + scn.entries.size());
                                    continue;
                                }

                                // event info
                                int xx = touch.x;
                                int yy = touch.y;

                                // Type 0 sets keys[0] and keys[1] and turns keyState active. Type
                                // 2 updates keys[1] only while active. Type 1 sets keys[2] and
                                // clears keys[1] and active.
                                switch (touch.type) {
                                    case 2:
                                        if (scn.canvas.keyState.active) {
                                            scn.canvas.keyState.keys[1].x = xx;
                                            scn.canvas.keyState.keys[1].y = yy;
                                            scn.canvas.keyState.keys[1].pressed = true;
                                        }
                                        break;

                                    case 0:
                                        scn.canvas.keyState.keys[0].x = xx;
                                        scn.canvas.keyState.keys[0].y = yy;
                                        scn.canvas.keyState.keys[0].pressed = true;

                                        scn.canvas.keyState.keys[1].x = xx;
                                        scn.canvas.keyState.keys[1].y = yy;
                                        scn.canvas.keyState.active = true;
                                        scn.canvas.keyState.keys[1].pressed = true;
                                        break;

                                    case 1:
                                        scn.canvas.keyState.keys[2].x = xx;
                                        scn.canvas.keyState.keys[2].y = yy;
                                        scn.canvas.keyState.keys[2].pressed = true;

                                        scn.canvas.keyState.keys[1].pressed = false;
                                        scn.canvas.keyState.active = false;
                                        break;
                                }
                                // remove(Object) removes the first equal element, which is the one
                                // just handled.
                                scn.entries.remove(touch);
                                k--;
                            }
                        }

                        // render canvas to screen
                        if (mainCanvas.scene.update()) {
                            // keys[0] (press) and keys[2] (release) last one updated frame and are
                            // cleared after update succeeds; keys[1] stays set until a type 1
                            // touch arrives.
                            if (mainCanvas.keyState.keys[0].pressed) {
                                mainCanvas.keyState.keys[0].pressed = false;
                            }
                            mainCanvas.keyState.keys[2].pressed = false;

                            // infoPending is a one-shot request: it is cleared before the
                            // screenBuffer/snapshotBuffer copy at logical screen size.
                            if (mainCanvas.scene.infoPending) {
                                Log.d(this.toString(), "save lcd");

                                mainCanvas.scene.infoPending = false;
                                screenBuffer
                                        .drawCanvasBitmap(
                                                snapshotBuffer,
                                                MainCanvas.screenWidth,
                                                MainCanvas.screenHeight);
                            }

                            // Scales the logical screen rectangle to the target rectangle; for
                            // example, 480x800 drawn into 720x1200 scales by 1.5 in each
                            // direction.
                            c.drawBitmap(
                                    snapshotBuffer.bitmap,
                                    new Rect(0, 0, MainCanvas.screenWidth,
                                            MainCanvas.screenHeight),
                                    new Rect(0, 0, mainCanvas.targetWidth,
                                            mainCanvas.targetHeight),
                                    snapshotBuffer.paint);
                        }
                    }

                    frameEndTime = System.currentTimeMillis();
                    // Example: a 16 ms frame stores 17, and a frame under 1 ms stores 1.
                    GameThread.frameTime = (int)(frameEndTime - frameStartTime + 1);
                    GameThread.totalFrameTime += GameThread.frameTime;
                }
            } catch (Exception e) {
                // Any exception ends the loop after one log entry; finally still posts the locked
                // canvas.
                running = false;
                Logger.getLogger(this.toString()).log(Level.SEVERE, null, e);
            } finally {
                if (c != null) {
                    this.holder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    /**
     * Only prints a message; no cleanup happens here.
     */
    public final void finalize() {
        System.out.println("------------end finally mem");
    }
}
