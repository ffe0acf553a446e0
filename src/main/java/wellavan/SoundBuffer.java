package wellavan;

/**
 * Whole resource bytes; SoundPlayer.load decides what each int field holds.
 */
final class SoundBuffer {

	byte [] data;
	int dataLength;
    int bitsPerSample;
    int channelMode;

	public SoundBuffer(int size) {
		data = new byte[size];
		dataLength = 0;
        bitsPerSample = 0;
        channelMode = 0;
	}

}
