package wellavan;

/**
 * Every field starts at zero or false.
 */
public final class KeyInfo {
    // fields
    public int count;
    public int index;
    public int limit;
    public boolean pressed;

    public KeyInfo() {
        count = 0;
        index = 0;
        limit = 0;
        pressed = false;
    }
}
