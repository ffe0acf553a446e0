/*
 * Stores bitmaps as entries in a list; clear recycles each entry's bitmap before it empties the
 * list.
 */
package wellavan;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class BitmapPool {
	ArrayList index;

	public final void addBitmap(Bitmap bitmap) {
		BitmapEntry e = new BitmapEntry(bitmap);
		index.add(e);
		
	}
	
	public BitmapPool() {	
		index = new ArrayList();
	}
	
	final public void clear() {
		for (int i=0; i<index.size(); i++ ) {
			BitmapEntry e = (BitmapEntry) index.get(i);
			e.holder.recycle();
			// The entry drops its holder after recycling.
			e.holder = null;
		}
		index.clear();
	}

}
