package wellavan;

/**
 * Whole resource bytes, with the channel setting, encoding and sample rate that SoundPlayer.load
 * reads from the WAV header.
 */
final class SoundBuffer {

	byte [] data;
	int channelConfig;
    int encoding;
    int sampleRate;

	public SoundBuffer(int size) {
		data = new byte[size];
		channelConfig = 0;
        encoding = 0;
        sampleRate = 0;
	}

}
