/*
 * Wraps one bitmap in a newly created holder, so a pool can later recycle it.
 */
package wellavan;

import android.graphics.Bitmap;

public final class BitmapEntry {
	public BitmapHolder holder;

	public BitmapEntry(Bitmap b) {
		holder = new BitmapHolder(b);
	}
}
