/*
 * Abstract SurfaceView base that holds the drawing and engine state shared by scenes. Static
 * fields fix a 480 by 800 virtual screen and its center. Instance fields carry the scaling to the
 * real target area, the renderers, bitmap pool, sound, sprites, key state and data paths.
 */
package wellavan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class JMainCanvas extends SurfaceView {

    public static int refWidth;
    public static int refHeight;
    public static int offsetX;
    public static int offsetY;
    /**
     * The fixed virtual screen every scene draws on; the real game area is targetWidth by
     * targetHeight, and scaleX, scaleY map one onto the other.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    /**
     * centerX and centerY are fixed at half of 480 and 800, not computed, so they must change
     * together with screenWidth and screenHeight.
     */
    public static int centerX = 240;
    public static int centerY = 400;
    public int targetWidth;
    public int targetHeight;
    public float scaleX;
    public float scaleY;
    public float frameScale;
    public String fontName;
    public CanvasRenderer bufferRenderer;
    public CanvasRenderer renderer;
    public SurfaceHolder surfaceHolder;
    public Context context;
    public BitmapPool bitmapPool;
    public SoundManager soundManager;
    public SpriteTable sprites;
    public SineEase ease;
    public GameSocket socket = null;
    public KeyState keyState;
    public float fontScale;
    public String dataPath;
    public String packPath;

    /**
     * None of the constructors sets any field declared here, so a subclass must fill the
     * renderers, sound, sprites and key state before use.
     */
    public JMainCanvas(Context context) {
        super(context);

    }

    public JMainCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public JMainCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
