/*
 * Keeps a bitmap together with the width and height read from it at construction. It can zero
 * every pixel, or recycle the bitmap and then null the field so that later calls do nothing.
 */
package wellavan;

import android.graphics.Bitmap;

/**
 * Wraps a bitmap together with its dimensions.
 */
public final class BitmapHolder {
	public Bitmap bitmap;
	public int width;
	public int height;
	
	public BitmapHolder(Bitmap b) {
		bitmap = b;
		width = b.getWidth();
		height = b.getHeight();
	}

	/**
	 * Leaves bitmap null and both sizes at zero, so clearPixels and recycle have no effect.
	 */
	BitmapHolder() {
		
	}
	
	final public void clearPixels() {
		if (bitmap != null) {
			// Loops over the stored sizes, not the bitmap's current ones, and sets one pixel per
			// call.
			for (int i=0; i<width; i++) {
				for (int j=0; j<height; j++) {
					bitmap.setPixel(i, j, 0);
				}
			}
		}
	}
	
	final public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (bitmap != null) bitmap.recycle();
		bitmap = null;
	}
}
