/*
 * Plays looping background music through one MediaPlayer and short WAV effects through five
 * channels, each pairing a SoundPlayer with an AudioTrack slot in tracks. The players share the
 * cache of SoundBuffers keyed by resource id and read stream volumes through audioManager, so both
 * must exist before any playSound. To pause, saveChannelStates records each playing channel and
 * stopAllSounds stops them and pauses the music. restoreChannelStates later reloads the channels
 * and resumes them from the saved head positions. After release the arrays are null and no other
 * method may be called.
 */
package wellavan;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Plays background music and a pool of sound-effect channels.
 */
public class SoundManager {

    /**
     * A SoundPlayer replaces its slot with the new AudioTrack it builds when playback starts, so
     * each slot points at that channel's current track.
     */
    AudioTrack[] tracks;
    /**
     * Sets the size of tracks, players and channelStates; playSound cycles through indexes 1 to 4.
     */
    private int channelCount = 5;
    private int nextChannel = 0;
    private ChannelState[] channelStates;
    private MediaPlayer mediaPlayer;
    private int currentResId; //only one background music at a time;
    /**
     * True only when pauseMusic actually paused music that was playing, so restoreChannelStates
     * restarts only what was paused.
     */
    private boolean pausedFlag = false;
    private SoundPlayer[] players;
    public boolean enabled = true;
    private Context context;

    public SoundManager(Context context) {
        tracks = new AudioTrack[channelCount];
        players = new SoundPlayer[channelCount];
        channelStates = new ChannelState[channelCount];
        this.context = context;
        cache = new HashMap();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The buffer size is computed once for 44100 Hz stereo 16-bit and reused for every mono
        // placeholder track.
        int bufsize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        for (int i = 0; i < channelCount; i++) {
            tracks[i] = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);
            // trackIndex tells each player which slot of tracks to overwrite with the track it
            // creates.
            players[i] = new SoundPlayer(this);
            players[i].trackIndex = i;
            channelStates[i] = new ChannelState();
        }
    }

    /**
     * Loads music without starting it; resumeMusic starts it. Asking again for the id already
     * loaded keeps the current player and its position.
     */
    public final void playMusic(int id) {

        if (mediaPlayer != null) {
            if (currentResId == id) {
                return;
            }

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentResId = id;
        this.mediaPlayer = MediaPlayer.create(context, id);

    }

    /**
     * The cache and music are released first. Each player is then stopped before its track is
     * released.
     */
    public final void release() {
        if (cache != null) {
            cache.clear();
        }
        cache = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (audioManager != null) {
            audioManager.unloadSoundEffects();
        }
        audioManager = null;

        for (int i = 0; i < channelCount; i++) {
            if (players[i] != null) {
                players[i].stopPlayback();
            }
            tracks[i].release();
            tracks[i] = null;
            players[i] = null;
        }

        tracks = null;

        players = null;

        if (channelStates != null) {
            channelStates = null;
        }
        android.util.Log.d("snd end", "del ed");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (cache != null) {
            cache.clear();
        }
        cache = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (audioManager != null) {
            audioManager.unloadSoundEffects();
        }
        audioManager = null;
        if (tracks != null) {
            for (int i = 0; i < channelCount; i++) {
                tracks[i].release();
                tracks[i] = null;
            }
        }
        tracks = null;
    }

    /**
     * Does nothing while enabled is false or before playMusic. Looping is set on every call.
     */
    public final void resumeMusic() {
        if (enabled) {
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }
    }

    public final void pauseMusic() {
        if (mediaPlayer != null) {
            {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pausedFlag = true;
                } else {
                    pausedFlag = false;
                }

            }
        }
    }

    /**
     * Unlike pauseMusic, this releases the player, so resumeMusic has nothing to start until
     * playMusic is called again.
     */
    public final void stopMusic() {
        pausedFlag = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentResId = -1;
        }
    }
    /**
     * Both are set in the constructor and read directly by SoundPlayer.
     */
    HashMap cache;
    AudioManager audioManager;

    /**
     * Setting state to 0 makes a running SoundPlayer.run loop exit at its next check, after at
     * most its 100 ms sleep.
     */
    private void stopChannel(int index) {
        if (players[index].track != null) {
            players[index].track.stop();
        }
        players[index].repeatCount = 0;
        players[index].state = 0;
    }

    /**
     * Trace: nextChannel goes 1, 2, 3, 4, then (4 + 1) % 5 = 0, which the check turns back into 1.
     * This method therefore never uses channel 0.
     */
    public final void playSound(int id) {
        if (enabled) {
            if (nextChannel <= 0) {
                nextChannel = 1;
            }
            // A busy channel is stopped first so its playback thread ends; play then joins that
            // thread before loading the new sound.
            if (tracks[nextChannel].getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                stopChannel(nextChannel);
            }
            players[nextChannel].play(context, tracks[nextChannel], id);
            nextChannel = ++nextChannel % channelCount;
        }
    }

    /**
     * Call before stopAllSounds: a channel counts as playing only while its player state is 1, and
     * stopChannel clears that state.
     */
    public final void saveChannelStates() {
        SoundPlayer player;
        ChannelState state;
        for (int i = 0; i < channelCount; i++) {
            state = channelStates[i];
            player = players[i];
            AudioTrack track = players[i].track;
            if (player.state == 1) {
                state.active = true;
                state.resId = player.resId;
                // The head position is in frames; SoundPlayer.run doubles it to get the byte
                // offset when resuming.
                state.position = track.getPlaybackHeadPosition();
                state.repeatCount = player.repeatCount;
            } else {
                state.active = false;
                state.resId = 0;
                state.position = 0;
                state.repeatCount = 0;
            }
        }
    }

    /**
     * Each channel is stopped before its saved state is applied. state is set to 1 before replay
     * because replay starts a thread only in that state.
     */
    public final void restoreChannelStates() {
        for (int i = 0; i < channelCount; i++) {
            stopChannel(i);
            synchronized (players[i]) {
                if (channelStates[i].active) {
                    players[i].state = 1;
                    players[i].resId = channelStates[i].resId;
                    // On a cache miss, load needs the player's context, which only an earlier play
                    // sets; a saved channel was playing, so it was set.
                    players[i].load();
                    players[i].offset = channelStates[i].position;
                    players[i].replay(channelStates[i].repeatCount);
                }
            }
        }
        // Music is restarted only when pauseMusic had paused it.
        if (mediaPlayer != null && pausedFlag) {
            mediaPlayer.start();
            pausedFlag = false;
        }
    }

    /**
     * Pauses the music so it can be resumed; stopAllAndStopMusic below releases it instead.
     */
    public final void stopAllSounds() {
        for (int i = 0; i < channelCount; i++) {
            stopChannel(i);
        }
        pauseMusic();
    }

    public final void stopAllAndStopMusic() {
        for (int i = 0; i < channelCount; i++) {
            stopChannel(i);
        }
        stopMusic();
    }
}
