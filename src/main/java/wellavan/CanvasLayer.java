/*
 * Makes a renderer that draws straight into a holder's bitmap. It builds its own anti-aliased
 * canvas and paint for that bitmap and takes its context from the given parent renderer.
 */
package wellavan;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class CanvasLayer extends CanvasRenderer {
	private BitmapHolder source;

	public final BitmapHolder getSource() {
		return source;
	}
	public CanvasLayer(CanvasRenderer r, BitmapHolder b) {
		source = b;
		super.bitmap = b.bitmap;
		super.canvas = new Canvas(b.bitmap);
		super.paint = new Paint();
		super.paint.setAntiAlias(true);
		super.width = b.width;
		super.height = b.height;
		// Runs only after width and height are assigned.
		super.updateLineHeight();
		this.context = r.context;
	}
	
	@Override
	public final void release() {
		super.release();
		// Drops the holder reference after the base release has run.
		source = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		source = null;
	}
}
