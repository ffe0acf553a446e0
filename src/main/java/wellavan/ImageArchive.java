/*
 * Reads the raw image resource into memory and parses its little-endian header: four id bytes, an
 * entry count, then for each entry a 40-byte name, an offset and a size. findImage searches the
 * parsed entries by name in order, and release drops both the bytes and the index. An exception
 * during loading is caught and ends the parse at that point.
 */
package wellavan;

import android.content.Context;

import game.hon.girldresslite.R;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ImageArchive {
	byte[] data;
	private ImageIndex index;


	public final void load(Context context) {
		
		try {
			index = new ImageIndex();
			String id="  ";
			byte[] identifier = new byte[40];
			int size;
			
			ByteBuffer buffer;
			
			// The resource is opened once, for its size and its bytes, and closed after reading.
			InputStream in = context.getResources().openRawResource(R.raw.img);
			size = in.available();
			data = new byte[size];
			in.read(data);
			in.close();
			
			// Copies the bytes into a buffer so that header fields can be read in sequence;
			// little-endian order is set before the first multi-byte read.
			buffer = ByteBuffer.allocate(size);
			buffer.put(data);
			((Buffer) buffer).position(0);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
		
			// Reads the four header bytes as characters, which moves the position past them.
			id = "" + (char)buffer.get()  + (char) buffer.get() + (char) buffer.get() + (char) buffer.get();
			index.count = buffer.getInt();
			
			
			
			index.entries = new ImageEntry[index.count];
			for (int i=0; i<index.count; i++) {
				// 40-byte name followed by offset and size
				buffer.get(identifier, 0, 10*4);
				// The arguments are evaluated left to right, so the first int is the offset and
				// the second the size; ImageEntry trims the name's padding.
				index.entries[i] = new ImageEntry(new String(identifier), buffer.getInt(), buffer.getInt());
			}
			

					
			
		}
		catch (Exception x) 
		{
			
		}
	}

	/**
	 * Returns the first entry whose trimmed name equals the argument exactly, or null when none
	 * does.
	 */
	public final ImageEntry findImage(String name) {
		ImageEntry result = null;
		for (int i=0; i< this.index.count; i++) {
			if (this.index.entries[i].name.equals(name)) {
				result = this.index.entries[i];
				break;
			}
		}
		return result;
	}

	public final void release() {
		data = null;
		if (index!=null) index.entries = null;
		index = null;
	}


}
