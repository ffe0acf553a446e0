/*
 * Holds five key or touch slots, each a fresh KeyInfo, plus an active flag that starts false;
 * finalization drops the slot array and logs.
 */
package wellavan;

import android.util.Log;

public final class KeyState implements Cloneable {

    public KeyInfo[] keys;
    public boolean active;

    public KeyState() {
        keys = new KeyInfo[5];
        for (int i = 0; i < 5; ++i) {
            keys[i] = new KeyInfo();
        }
        active = false;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        keys = null;
        Log.d("keym", "del~~~~");
    }
}
