package wellavan;

/**
 * One queued touch in virtual-screen coordinates; type is the MotionEvent action (0 down, 1 up,
 * 2 move).
 */
public final class TouchEvent {
    public int type;
    public int x;
    public int y;

    public TouchEvent(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
