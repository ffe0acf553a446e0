package wellavan;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public final class CanvasLayer extends CanvasRenderer {
	private BitmapHolder source;

	public final BitmapHolder getSource() {
		return source;
	}
	/**
	 * The canvas draws straight into the holder's bitmap, so that bitmap must be mutable. The
	 * context is shared with r.
	 */
	public CanvasLayer(CanvasRenderer r, BitmapHolder b) {
		source = b;
		super.bitmap = b.bitmap;
		super.canvas = new Canvas(b.bitmap);
		super.paint = new Paint();
		super.paint.setAntiAlias(true);
		new Rect(0,0,b.width,b.height);
		super.width = b.width;
		super.height = b.height;
		new Matrix();
		super.updateLineHeight();
		this.context = r.context;
	}
	
	/**
	 * Drops only the holder reference; the holder itself is not recycled here.
	 */
	@Override
	public final void release() {
		super.release();
		source = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		source = null;
	}
}
