/*
 * Snapshot of one sound channel for pause and resume: SoundManager.saveChannelStates fills it and
 * restoreChannelStates replays from it.
 */
package wellavan;

final class ChannelState {

    boolean active = false;
    int resId = 0;
    int position = 0;
    int repeatCount = 0;

    public ChannelState() {
    }
}
