/*
 * Plays one WAV resource on one sound channel in a thread of its own. play loads the file, or
 * takes it from the owner's cache, sets the volume and starts run. run builds an AudioTrack from
 * the header's rate, channels and encoding, streams the sample data after the 44-byte header and
 * repeats it while repeatCount allows. play, load, run and the buffer clearing in stopPlayback all
 * lock on this object, and run holds the lock for the whole playback. Another thread ends playback
 * by setting state to 0, as stopPlayback does before it takes the lock.
 */
package wellavan;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SoundPlayer implements Runnable {
    AudioTrack track;
    private Context context;
    private SoundManager owner;
    private float volume;
    int resId;
    int repeatCount;
    /**
     * 1 while run is playing or a restore is pending, 0 once stopped.
     */
    public int state;
    private Thread thread;
    public int trackIndex;
    private SoundBuffer buffer;
    /**
     * Byte length of the whole resource, header included.
     */
    private int length;
    /**
     * A playback head position in frames to resume from; 0 means start right after the 44-byte
     * header.
     */
    int offset;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("track End", "final");
    }

    public SoundPlayer(SoundManager parent) {
        this.owner = parent;
        trackIndex = 0;
    }

    /**
     * Precondition: owner.cache and owner.audioManager exist. If load fails, no thread starts.
     */
    public void play(Context context, AudioTrack audio, int resId) {
        // The earlier thread may still be playing or not yet in run()'s lock; join waits for it
        // before this method takes the lock that run() needs.
        if (thread != null) {
            if (thread.getState() != Thread.State.TERMINATED) {
                Log.d("play", "sound!!!!" + thread.getState());

                try {
                    thread.join();
                } catch (InterruptedException ex) {
                    Logger.getLogger(SoundManager.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

        }
        synchronized (this) {
            this.track = audio;
            this.resId = resId;
            this.context = context;
            offset = 0;
            repeatCount = 0;
            if (load()) {
                synchronized (this) {
                    // Volume is the notification stream level over the music stream maximum; 5 of
                    // 15 gives about 0.33.
                    volume = owner.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    volume = volume / owner.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    track.setStereoVolume(volume, volume);
                }
                // The thread starts inside the lock, so run waits until play leaves the
                // synchronized block.
                thread = new Thread(this);
                thread.start();

            }

        }
    }

    /**
     * Relies on load having run and state being 1 beforehand, as restoreChannelStates arranges; it
     * does not join an earlier thread.
     */
    public void replay(int repeatTimes) {
        if (state == 1) //only replay if playing after load
        {
            repeatCount = repeatTimes;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Returns true on a cache hit or a successful read, and false when the resource can't be read.
     * On a cache miss, context must already be set.
     */
    public boolean load() {
        synchronized (this) {
            buffer = null;
            if (owner.cache.containsKey(resId)) {
                buffer = (SoundBuffer) owner.cache.get(resId);
                length = buffer.data.length;

            } else {
                try {
                    InputStream in = context.getResources().openRawResource(resId);
                    // The whole resource is sized by available() and read with one call.
                    length = in.available();
                    buffer = new SoundBuffer(length);
                    in.read(buffer.data);
                    in.close();
                    // WAV header bytes 34 to 35 hold bits per sample: 8 selects 8-bit PCM, and any
                    // other value selects 16-bit.
                    if (ByteReader.readShort(buffer.data, 34) == 0x08) {
                        buffer.encoding = AudioFormat.ENCODING_PCM_8BIT;
                    } else {
                        buffer.encoding = AudioFormat.ENCODING_PCM_16BIT;
                    }
                    // Bytes 22 to 23 hold the channel count: 1 means mono, and any other count is
                    // treated as stereo.
                    if (ByteReader.readShort(buffer.data, 22) == 0x01) {
                        buffer.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                    } else {
                        buffer.channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
                    }
                    // Bytes 24 to 27 hold the sample rate.
                    buffer.sampleRate = ByteReader.readInt(buffer.data);
                    // Cached only after the header is parsed, so later loads of this id skip the
                    // file.
                    owner.cache.put(resId, buffer);
                } catch (IOException ex) {
                    Logger.getLogger(SoundManager.class.getName()).log(Level.SEVERE, null, ex);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * state and repeatCount are cleared before taking the lock, so a run loop that holds it can
     * see them and finish; the buffer is cleared once it has.
     */
    public void stopPlayback() {
        if (track != null) {
            track.stop();
        }
        repeatCount = 0;
        state = 0;
        synchronized (this) {
            buffer = null;
        }
    }

    @Override
    public final void run() {
        // Set before the lock is taken, so saveChannelStates already counts a channel whose thread
        // is waiting to start.
        state = 1;
        synchronized (this) {
            if (buffer == null) {
                return;
            }
            // getMinBufferSize returns a negative error code for header values the device can't
            // play, and then nothing is played.
            int bufsize = AudioTrack.getMinBufferSize(buffer.sampleRate, buffer.channelConfig, buffer.encoding);

            if (bufsize > 0) {
                if (track != null) {
                    // Releases the track passed in to play before it is replaced.
                    track.release();
                }
                //new audio for each play request
                track = new AudioTrack(AudioManager.STREAM_MUSIC, buffer.sampleRate, buffer.channelConfig, buffer.encoding, bufsize, AudioTrack.MODE_STREAM);
                track.setStereoVolume(volume, volume);


                // Writing the new track back lets SoundManager check and stop the track in use.
                owner.tracks[trackIndex] = track;
                try {
                    track.play();
                    // Trace: with repeatCount 0 or 1 the data is written once. With 2, it is
                    // written, decremented to 1, written again, decremented to 0, and the loop
                    // exits. A negative count is never decremented, so it repeats until state
                    // becomes 0.
                    while (true) {
                        if (buffer != null) {
                            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

                                if (offset != 0) {
                                    // Resuming: a saved head position of 8000 starts the write at
                                    // byte 16000.
                                    track.write(buffer.data, (offset << 1), length - (offset << 1));
                                    offset = 0;
                                } else {
                                    // Skips the 44-byte WAV header.
                                    track.write(buffer.data, 44, length - 44);
                                }
                                if (repeatCount > 0) {
                                    repeatCount--;
                                }
                            } else {
                                if (repeatCount != 0) {
                                    if (buffer != null) {
                                        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) { //error reported
                                            Thread.yield();
                                            System.out.println(track.getState() + " error play " + track.getPlayState());
                                        }
                                    }
                                }
                            }
                        }
                        // The 100 ms pause bounds how long a stop request waits before the loop
                        // sees it.
                        Thread.sleep(100);

                        // If the head is still at 0 while the track reports playing, the queued
                        // data is flushed.
                        if (track.getPlaybackHeadPosition() == 0) {
                            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

                                Thread.yield();
                                track.flush();
                                if (track.getPlaybackHeadPosition() == 0) {
                                    System.out.println("thread error");
                                }
                            }
                        }

                        if (repeatCount == 0) {
                            break;
                        }
                        if (state == 0) {
                            break;
                        }

                    }
                } catch (Exception ex) {
                    // Any exception, such as an interrupted sleep, ends playback with repeatCount
                    // 0.
                    repeatCount = 0;
                    Logger.getLogger(SoundManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Runs while still holding the reentrant lock, so the buffer is cleared before
                // another play can load.
                stopPlayback();
            }
        }
    }
}
