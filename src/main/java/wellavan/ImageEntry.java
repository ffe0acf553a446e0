/*
 * Holds one archive entry: its trimmed name, its byte offset and its size.
 */
package wellavan;

public final class ImageEntry {
	String name;
	int offset;
	int size;
	
	public ImageEntry(String name, int offset, int size) {
		this.name = (name.trim());
		this.offset = offset;
		this.size = size;
	}
}
