package game.hon.girldresslite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The display's part, which Robolectric leaves out: the surface is a bitmap of the game area's
 * size, each lockCanvas() gives a new Canvas on it, and attaching the view to the window creates
 * the surface and reports its size to the callbacks, as a device does.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
    private final Surface holder = new Surface();

    public static class Surface extends FakeSurfaceHolder {
        public Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        /** Sees each frame as it is posted, on the render thread. */
        public volatile Runnable onPost;

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            Runnable watcher = onPost;
            if (watcher != null) {
                watcher.run();
            }
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(android.graphics.Rect dirty) {
            return lockCanvas();
        }
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        MainCanvas view = (MainCanvas) realView;
        holder.bitmap = Bitmap.createBitmap(view.targetWidth, view.targetHeight, Bitmap.Config.ARGB_8888);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, view.targetWidth, view.targetHeight);
        }
    }
}
