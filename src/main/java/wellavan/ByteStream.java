/*
 * Gathers bytes into a fixed 40000-byte buffer, refuses appends that would overflow it, and copies
 * out only the filled part.
 */
package wellavan;

public final class ByteStream {
	private byte[] buffer = new byte[40000];
	private int length;
	
	public final void reset() {
		// The old bytes stay in place; later appends overwrite them.
		length = 0;
	}
	
	public final void release() {
		buffer = null;
	}
	
	public final byte[] getBuffer() {
		return buffer;
	}
	
	public final byte[] toByteArray() {
		byte[] array = new byte[length];
		System.arraycopy(buffer, 0, array, 0, length);
		return array;
	}
	
	public final int append(byte[] buf, int size) {
		int result;
		// Copies nothing and returns -1 when the bytes would not fit; e.g. 39990 held plus 20 more
		// fails.
		if (length+size>buffer.length) {
			result = -1;
		}
		else {
			System.arraycopy(buf, 0, buffer, length, size);
			length += size;
			result = length;
		}
		return result;
	}
	
	public final int getSize() {
		return length;
	}
	
}
