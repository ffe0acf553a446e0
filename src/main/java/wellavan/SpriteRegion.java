package wellavan;

/**
 * A rectangle of a sprite sheet's image: where a part is cut from.
 */
public final class SpriteRegion {
    public short srcX;
    public short srcY;
    public short width;
    public short height;

    public SpriteRegion(short srcX, short srcY, short width, short height) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
    }
}
