package wellavan;

/**
 * One touch or button slot: the touch point, the pressed sprite id or dialog code, and whether
 * it is pressed. Every field starts at zero or false.
 */
public final class KeyInfo {
    // fields
    public int x;
    public int y;
    public int code;
    public boolean pressed;

    public KeyInfo() {
        x = 0;
        y = 0;
        code = 0;
        pressed = false;
    }
}
