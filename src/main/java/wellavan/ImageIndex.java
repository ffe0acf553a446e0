/*
 * Holds the entries parsed from an archive and the count its header declared.
 */
package wellavan;

public final class ImageIndex {
	ImageEntry[] entries;
	int count;
	
}
